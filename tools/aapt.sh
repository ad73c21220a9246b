#!/usr/bin/env bash
# Resource step with Debian's aapt: the app's and the libraries' resources in one table.
#   aapt.sh <app src/main> <libs' res folder (target/aar)> <framework-res.apk> <out dir> <test resources out>
# Writes <out>/AndroidManifest.xml (placeholders filled, plus what compose ui-test-manifest merges in: the
# ComponentActivity that createComposeRule starts), <out>/resources.ap_, <out>/r/ (the libraries' R classes; the
# app's own R.java is the given one under src/), and the com/android/tools/test_config.properties that hands the
# table to Robolectric.
set -euo pipefail
main=$1 aars=$2 framework=$3 out=$4 testres=$5
mkdir -p "$out/r" "$testres/com/android/tools"
sed -e 's/\${applicationId}/com.velvedex.ootd/g' \
    -e 's#</application>#    <activity android:name="androidx.activity.ComponentActivity" android:exported="true" />\n    </application>#' \
    "$main/AndroidManifest.xml" > "$out/AndroidManifest.xml"
args=() pkgs=()
for d in "$aars"/*/; do
    [ -d "$d/res" ] && args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M "$out/AndroidManifest.xml" -S "$main/res" "${args[@]}" \
    -I "$framework" -J "$out/r" --extra-packages "$extra" -F "$out/resources.ap_"
rm -f "$out/r/com/velvedex/ootd/R.java"
cat > "$testres/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$out/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.velvedex.ootd
PROPS
