#!/bin/sh
# Does for Maven what Android's Gradle plugin does for an app: puts the classes of the AARs that
# target/aar/main and target/aar/test hold on the main and test class paths, and packs the app's
# resources with those of the main AARs into the resource apk that Robolectric loads, with the R
# classes of the AARs' packages.
# Arguments: the JDK's home, the build folder, Debian's framework-res.apk.
set -e
jar="$1/bin/jar"
target="$2"
framework="$3"

unpack() { # the AARs of folder $1 into folders of their own; their classes into $2
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        lib="${aar%.aar}"
        mkdir -p "$lib"
        (cd "$lib" && "$jar" xf "$aar")
        (cd "$2" && "$jar" xf "$lib/classes.jar")
    done
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=""
packages=""
for lib in "$target"/aar/main/*/; do
    [ -d "$lib/res" ] && res="$res -S $lib/res"
    # as Gradle does, an R class for each library whose R.txt lists resources
    [ -s "$lib/R.txt" ] && packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n 1)"
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    --extra-packages "${packages#:}" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
