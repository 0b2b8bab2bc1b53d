#!/usr/bin/env bash
# Build step run by maven-antrun-plugin: unpacks the AAR libraries that maven-dependency-plugin
# copied to target/aars, puts their classes into target/classes, and compiles the app's resources
# with theirs through Debian's aapt: R.java for the app, for com.miritix.publicblemodule and for
# each library package, and the resource APK that Robolectric reads (found through
# com/android/tools/test_config.properties on the test class path).
set -euo pipefail
base="$1"
target="$2"
gen="$target/generated-sources/r"
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools"
res=()
packages=(com.miritix.publicblemodule)
for aar in "$target"/aars/*/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*'
    fi
    if [ -d "$dir/res" ]; then
        # aapt v1 rejects aapt2's <id name="x"/>.
        find "$dir/res" -path '*/values*' -name '*.xml' \
            -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$dir/res")
    fi
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    if [ -n "$package" ]; then
        packages+=("$package")
    fi
done
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res[@]}" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.cyvefen.buys.listener
PROPS
