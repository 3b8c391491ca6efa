#!/usr/bin/env bash
# Unpacks the AARs (classes onto the class paths, res/ for aapt), runs Debian's aapt to make R and the
# resources apk, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
unpack() { # folder of .aar files, class output folder
    for aar in "$1"/*.aar; do
        d="${aar%.aar}"
        rm -rf "$d" && mkdir -p "$d"
        (cd "$d" && jar xf "../$(basename "$aar")")
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j")
        done
    done
    rm -rf "$2/META-INF"
}
unpack $t/aars $t/classes
unpack $t/test-aars $t/test-classes
res=$(for r in $t/aars/*/res; do printf -- '-S %s ' "$r"; done)
aapt package -f -m --auto-add-overlay --custom-package org \
    -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages android.support.v7.appcompat:android.support.compat:android.support.coordinatorlayout \
    -J $t/generated-sources/r -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=org
PROPS
