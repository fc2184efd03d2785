#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <target>/aars (classes onto the class paths, res/ to aapt)
# and runs Debian's aapt: R for the app and for each library package, and the resource package
# that Robolectric loads. Called by the pom in generate-sources with the build folder.
set -euo pipefail
target=$1
out=$target/aars/unpacked
rm -rf "$out"
mkdir -p "$out" "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # unpack <aar folder> <class folder>
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$out/$name"
        if [ -f "$out/$name/classes.jar" ]; then
            unzip -q -o "$out/$name/classes.jar" -d "$2" -x 'META-INF/*'
        fi
        for jar in "$out/$name"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2" -x 'META-INF/*'; fi
        done
    done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"

# The app's res/ first, then design, then appcompat, then the rest: the leftmost definition wins.
res=(-S src/main/res)
first=(com.android.support.design com.android.support.appcompat-v7)
for name in "${first[@]}"; do res+=(-S "$out/$name/res"); done
packages=()
for dir in "$out"/*/; do
    name=$(basename "$dir")
    if [ -d "$dir/res" ] && [[ ! " ${first[*]} " == *" $name "* ]] && [ -n "$(ls -A "$dir/res")" ]; then
        res+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
    fi
done

aapt package -f --no-crunch --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -m -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"
