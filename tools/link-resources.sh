#!/usr/bin/env bash
# Unpacks the AARs that the build copied, puts their classes on the class path and links the app's
# res/ with theirs through aapt into R (for com.solnolin and each library package) and the resource
# apk that Robolectric reads. Called by the pom in generate-sources: link-resources.sh TARGET FRAMEWORK_RES
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/aar" "$target/classes" "$target/test-libs" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # aar, classes dir
    local name dir
    name=$(basename "$1" .aar)
    dir=$target/aar/$name
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$1" -d "$dir"
        if [ -f "$dir/classes.jar" ]; then
            case $name in
                # The map view is a renderer that cannot run here: only its model classes (LatLng) are taken.
                *play-services-maps) unzip -q -o -W "$dir/classes.jar" -d "$2" -x 'com/google/android/gms/maps/*.class' ;;
                *) unzip -q -o "$dir/classes.jar" -d "$2" ;;
            esac
        fi
        touch "$dir/.done"
    fi
}

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
    unpack "$aar" "$target/classes"
    dir=$target/aar/$(basename "$aar" .aar)
    if [ -d "$dir/res" ] || [ -f "$dir/R.txt" ]; then
        [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
        packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
for aar in "$target"/test-aars/*.aar; do
    [ -e "$aar" ] && unpack "$aar" "$target/test-libs"
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    --auto-add-overlay --extra-packages "$extra" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.solnolin
PROPS
