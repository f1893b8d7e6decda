package com.valdavio.podiumpodcast.oldsdk

//This object is only used for migration of items
@Deprecated(message = "Deprecated from old SDK, usage only for migration")
class SavedState {

        /**
         * Both lists start empty but are nullable, so readers must still handle null.
         */
        var savedContents: List<SavedContent>? = listOf()

        var savedElements: List<SavedElement>? = listOf()

}
