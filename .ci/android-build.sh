#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, mends their resources for
# Debian's aapt (v1), writes R and the aidl interface, and Robolectric's test config.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$(pwd)
t=target
gen=$t/generated-sources/android
rm -rf $t/aar/unpacked "$gen"
mkdir -p $t/aar/unpacked "$gen" $t/classes $t/test-classes/com/android/tools

for kind in app test; do
    for aar in $t/aar/$kind/*.aar; do
        dir=$t/aar/unpacked/$kind-$(basename "$aar" .aar)
        unzip -qo "$aar" -d "$dir"
        out=$t/classes
        [ $kind = test ] && out=$t/test-classes
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d $out
        done
    done
done

# What aapt v1 rejects in these AARs
res_dirs=()
packages=()
for dir in $t/aar/unpacked/app-*; do
    [ -d "$dir/res" ] || continue
    rm -rf "$dir"/res/*-v3[0-9]*
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([^<]*%)</dimen>#<item type="dimen" format="fraction" name="\1">\2</item>#g' {} +
    find "$dir/res" -name '*.xml' -not -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_dirs+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]*)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay \
    -I /usr/share/android-framework-res/framework-res.apk \
    -M src/main/AndroidManifest.xml -S src/main/res -S stubs/res "${res_dirs[@]}" -A src/main/assets \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$gen" -F $t/resources.ap_

aidl -I src/main/aidl -p src/main/aidl/declarations.aidl -o "$gen" \
    src/main/aidl/com/fendelin/autoid/internal/scanservice/IPrivateScanService.aidl

cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=com.fendelin.autoid.scannertest
EOF
