#!/usr/bin/env bash
# Run by Maven at generate-sources (exec-maven-plugin). Maven puts no AAR on a class path, so this
# unzips each AAR's classes into target/classes (main AARs) or target/test-classes (test AARs),
# packages the app's resources with the AARs' ones through Debian's aapt into target/resources.ap_
# (read by Robolectric) and compiles the AAR packages' R classes. The app keeps its own R.java.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
work=$target/aar-unpacked
rm -rf "$work" && mkdir -p "$work" "$target/classes" "$target/test-classes"

res_args=()
packages=()
for scope in main test; do
    dest=$target/classes
    [ "$scope" = test ] && dest=$target/test-classes
    for aar in "$target/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        dir=$work/$name
        [ -d "$dir" ] && continue
        mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -e "$jar" ] && (cd "$dest" && unzip -qo "$jar")
        done
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            # aapt v1 reads neither <id name=".."/> nor attributes newer than the framework-res it links against
            find "$dir/res" -name '*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e '/<attr name="android:lStar"\s*\/>/d' \
                -e 's# android:lStar="[^"]*"##g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
        fi
    done
done

gen=$target/generated-sources/aapt
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I "$framework" -F "$target/resources.ap_" -J "$gen" --extra-packages "$extra"
rm -f "$gen/cm/pabam/sdk/adwa/mdm/R.java"
javac -nowarn -d "$target/classes" $(find "$gen" -name R.java)
