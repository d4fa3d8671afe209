#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path, so this:
# 1. unpacks each AAR that Maven copied to target/aar, and its classes (classes.jar and libs/*.jar)
#    into target/classes (androidx.test's, a test library's, into target/aar-test-classes);
# 2. links src/main/res with each AAR's res/ through Debian's aapt into target/resources.ap_ and makes
#    the R classes (the app's, the packages that read the app's R, and each AAR's package);
# 3. writes the test_config.properties by which Robolectric finds that resource package and the manifest.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
aars=$target/aar
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$target/classes" "$target/aar-test-classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# The app's own packages that read com.dortefen.jiazheng's resources through an R of their own.
packages=com.ralsario.onlineservice:com.ralsario.sharelib:com.ralsario.lib.common:com.ralsario.lib.jump:com.dortefen.jiazheng.lib.messagelib:lib.wuba.im.myapplication
res_args=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  case "$aar" in
    "$aars"/androidx.test.*) out=$target/aar-test-classes ;;
    *) out=$target/classes ;;
  esac
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" || [ $? -eq 1 ]; fi
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -n 1 | cut -d'"' -f2)
    packages=$packages:$pkg
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  -F "$target/resources.ap_" \
  -J "$target/generated-sources/r" \
  --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.dortefen.jiazheng
android_merged_assets=$base/src/main/assets
EOF
