#!/bin/bash
# Builds the Android resources for Maven (called by pom.xml): unpacks the AARs that
# maven-dependency-plugin copied to target/aars, puts their classes on the class path, compiles
# their resources and the app's with Debian's aapt2, links them against framework-res.apk, and
# writes the test_config.properties through which Robolectric finds the linked resources.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar" "$T/flat" "$T/gen"
mkdir -p "$T/aar" "$T/flat" "$T/gen" "$T/classes/com/android/tools"
libs=()
pkgs=()
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        aapt2 compile --dir "$dir/res" -o "$T/flat/$name.zip"
        libs+=(-R "$T/flat/$name.zip")
    fi
    pkgs+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d '"' -f 2)")
done
aapt2 compile --dir src/main/res -o "$T/flat/app.zip"
aapt2 link -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --java "$T/gen" \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" --auto-add-overlay \
    "${libs[@]}" -R "$T/flat/app.zip" -o "$T/app.ap_"
# The app's R is the given src/main/java/com/example/yunbackup/R.java.
rm "$T/gen/com/example/yunbackup/R.java"
cat > "$T/classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.example.yunbackup
EOF
