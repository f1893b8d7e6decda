#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks each AAR that copy-dependencies put in target/aar,
# puts its classes on the class path (target/classes), links every res/ folder with Debian's aapt2
# and compiles the R classes of the app and of each library package.
set -euo pipefail
target=${1:-target}
aars=$target/aar
flat=$target/flat
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$flat" "$gen"

packages=com.zenterix
libs=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$target/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    name=$(basename "$dir")
    [ -f "$flat/lib-$name.zip" ] || aapt2 compile --legacy --dir "$dir/res" -o "$flat/lib-$name.zip"
    libs+=(-R "$flat/lib-$name.zip")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    packages="$packages:$package"
  fi
done

rm -f "$flat/app.zip"
aapt2 compile --dir src/main/res -o "$flat/app.zip"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
rm -rf "$gen" && mkdir -p "$gen"
aapt2 link -o "$target/resources.ap_" --manifest src/main/AndroidManifest.xml -I "$framework" \
  --auto-add-overlay --no-version-vectors "${libs[@]}" -R "$flat/app.zip" "${assets[@]}" \
  --java "$gen" --extra-packages "$packages"
find "$gen" -name R.java > "$target/r-sources.txt"
javac -nowarn -encoding UTF-8 -d "$target/classes" @"$target/r-sources.txt"
