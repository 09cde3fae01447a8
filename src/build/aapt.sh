#!/usr/bin/env bash
# Maven puts no AAR on a class path: this puts each AAR's classes into target/classes, and packages the app's
# and the AARs' resources with Debian's aapt into target/resources.ap_ for Robolectric, with the R classes of
# the AARs' packages. The app's own R classes are the ones in src/main/java.
set -euo pipefail
target=$1
mkdir -p "$target/classes"
res=() packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir "$dir" && (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$target/classes" && jar xf "$dir/classes.jar")
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_" \
    -J "$target/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -r "$target/generated-sources/r/com/dranenex"
