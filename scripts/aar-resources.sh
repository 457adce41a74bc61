#!/usr/bin/env bash
# Maven puts no AAR on a class path: this unzips each AAR that maven-dependency-plugin copied to
# target/aar (in repository layout, so two AARs of one file name stay apart), puts its classes in
# the main (or, for androidx.test, the test) output folder, and links the app's resources with
# theirs through Debian's aapt: R.java, and the resource apk that Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
top=$PWD
out=$top/target
mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" src/main/assets
res=()
while IFS= read -r aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    case "$aar" in
        */androidx/test/*) dest=$out/test-classes ;;
        *) dest=$out/classes ;;
    esac
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$dest"
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
done < <(find "$out/aar" -name '*.aar' | sort)

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.recyclerview:android.support.compat:android.support.coordinatorlayout \
    -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_custom_package=com.belraro.wildlifephotography.editor
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
EOF
