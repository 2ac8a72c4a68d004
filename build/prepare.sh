#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars, puts their classes on the
# class path (target/classes) and makes the R classes and the resource package with Debian's aapt.
# Run by exec-maven-plugin in generate-sources; $1 is the framework-res.apk to link against.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=$1
out=target
rm -rf $out/aar $out/generated-sources/r
mkdir -p $out/aar $out/classes $out/generated-sources/r
res_args=() packages=()
for aar in $out/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    unzip -q -o "$aar" -d "$dir"
    # support-v4's classes.jar is empty: unzip exits 11 there
    [ -f "$dir/classes.jar" ] && { unzip -q -o "$dir/classes.jar" -d $out/classes || [ $? -eq 11 ]; }
    for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -q -o "$jar" -d $out/classes; done
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path.
mkdir -p $out/test-classes
for aar in $out/test-aars/*.aar; do
    [ -f "$out/aars/$(basename "$aar")" ] && continue
    dir=$out/aar/test-$(basename "$aar" .aar)
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out/test-classes
done
extra=$(printf '%s\n' com.evrovia.allpointsrewards "${packages[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J $out/generated-sources/r -F $out/resources.ap_ \
    --extra-packages "$extra"
# Where Robolectric finds the app's manifest and resources.
mkdir -p $out/test-classes/com/android/tools
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$out/resources.ap_
android_custom_package=com.evrovia.forward
PROPS
