/*
 * Schema migrations for STDatabase, exported as the array that STDatabase.create passes to Room.
 * The step from 15 to 16 rebuilds STContent through a copy table, which renames numberOfChapter to
 * numberOfChapters and sets key as the primary key. The step from 16 to 17 adds a nullable slug
 * column to STTrack and STContent.
 */
package com.zenterix.core.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

private val MIGRATION_15_16 = object : Migration(15, 16) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The columns, types, nullability and primary key must match what Room expects for
        // STContent at version 16, or Room's schema check rejects the database when it opens.
        database.execSQL("CREATE TABLE STContent_new (" +
                "key TEXT NOT NULL, " +
                "title TEXT NOT NULL, " +
                "type TEXT NOT NULL, " +
                "author TEXT, " +
                "authorBibliographicalNote TEXT, " +
                "categories TEXT, " +
                "complete INTEGER, " +
                "copyright TEXT, " +
                "descriptionText TEXT, " +
                "diffusionMode TEXT, " +
                "disponibilityStatus TEXT, " +
                "ean TEXT, " +
                "imgSrc TEXT, " +
                "imprintName TEXT, " +
                "isExplicitContent INTEGER, " +
                "landscapeImgSrc TEXT, " +
                "language TEXT, " +
                "mediaType TEXT, " +
                "narrator TEXT, " +
                "numberOfChapters INTEGER, " +
                "onixXmlUrl TEXT, " +
                "overallDuration INTEGER, " +
                "ownerEmail TEXT, " +
                "ownerName TEXT, " +
                "pdfUrl TEXT, " +
                "portraitImgSrc TEXT, " +
                "publicationDate TEXT, " +
                "publishingHouse TEXT, " +
                "rssFeedUrl TEXT, " +
                "vastUrl TEXT, " +
                "websiteUrl TEXT, " +
                "PRIMARY KEY(key))")

        // Copies every row in one statement, reading the old numberOfChapter column into
        // numberOfChapters. A row with a null key, title or type breaks a NOT NULL constraint and
        // aborts the migration.
        database.execSQL("INSERT INTO STContent_new (" +
                "key, title, type, author, " +
                "authorBibliographicalNote, categories, " +
                "complete, copyright, descriptionText, " +
                "diffusionMode, disponibilityStatus, ean, " +
                "imgSrc, imprintName, isExplicitContent, " +
                "landscapeImgSrc, language, mediaType, " +
                "narrator, numberOfChapters, onixXmlUrl, " +
                "overallDuration, ownerEmail, ownerName, " +
                "pdfUrl, portraitImgSrc, " +
                "publicationDate, publishingHouse, rssFeedUrl, " +
                "vastUrl, websiteUrl)" +
                "SELECT key, title, type, author, " +
                "authorBibliographicalNote, categories, " +
                "complete, copyright, descriptionText, " +
                "diffusionMode, disponibilityStatus, ean, " +
                "imgSrc, imprintName, isExplicitContent, " +
                "landscapeImgSrc, language, mediaType, " +
                "narrator, numberOfChapter, onixXmlUrl, " +
                "overallDuration, ownerEmail, ownerName, " +
                "pdfUrl, portraitImgSrc, " +
                "publicationDate, publishingHouse, rssFeedUrl, " +
                "vastUrl, websiteUrl " +
                "FROM STContent")

        // Drop and rename must come after the copy so the rebuilt table takes over the STContent
        // name with its data.
        database.execSQL("DROP TABLE STContent")
        database.execSQL("ALTER TABLE STContent_new RENAME TO STContent")
    }
}

private val MIGRATION_16_17 = object : Migration(16, 17) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get a null slug because the new columns have no default value.
        database.execSQL("ALTER TABLE 'STTrack' ADD COLUMN 'slug' TEXT")
        database.execSQL("ALTER TABLE 'STContent' ADD COLUMN 'slug' TEXT")
    }
}

/**
 * Room picks entries by their start and end versions, not by array order. A further schema step
 * needs a new entry here as well as a version bump in STDatabase.
 */
val migrations = arrayOf(MIGRATION_15_16, MIGRATION_16_17)
