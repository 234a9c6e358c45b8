#!/usr/bin/env bash
# Android side of the Maven build: unpacks the AARs that maven-dependency-plugin copied to
# target/aar/<scope>/ (their classes go on the compile or test class path), links the resources
# with Debian's aapt into R and target/resources.ap_, and writes the test_config.properties that
# Robolectric reads.  Arguments: project dir, build dir, framework-res.apk.
set -euo pipefail
base=$1; target=$2; framework=$3
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res_args=(); [ -d "$base/src/main/res" ] && res_args=(-S "$base/src/main/res")
packages=(com.galnovex.xy.imlibrary)
for scope in compile runtime test; do
  dest=$target/classes; [ "$scope" = test ] && dest=$target/test-classes
  for aar in "$target/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar-exploded/$(basename "$aar" .aar)
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$dest" -x 'META-INF/*' 2>/dev/null || [ $? -eq 11 ]  # 11: nothing but META-INF
    [ "$scope" = test ] && continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
done
# the manifest as a host app's build merges it: the app's package in place of ${applicationId}
sed 's/\${applicationId}/com.galnovex.ai.xiaoyoulibrary/g' "$base/src/main/AndroidManifest.xml" > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" \
  "${res_args[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" -I "$framework" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$target/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.galnovex.ai.xiaoyoulibrary
PROPS
