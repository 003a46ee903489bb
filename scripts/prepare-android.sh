#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that target/aar holds into target/classes,
# compiles the app's resources with theirs into R and a resource package for Robolectric, builds
# the stand-in of EOS's native library and the stand-in server's certificate.
# Usage: prepare-android.sh <project dir> <java home>
set -euo pipefail
base=$1; jhome=$2; t=$base/target
mkdir -p "$t/aar-x" "$t/classes" "$t/gen" "$t/native" "$t/test-classes/com/android/tools"
res=(); pkgs=()
for a in "$t"/aar/*.aar; do
    d=$t/aar-x/$(basename "$a" .aar)
    [ -d "$d" ] || { mkdir -p "$d"; (cd "$d" && jar xf "$a"); }
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && (cd "$t/classes" && jar xf "$j")
    done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
rm -rf "$t/classes/META-INF"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$t/gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
    "${res[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
    --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.tordavan.oye24order
PROPS
gcc -shared -fPIC -I"$jhome/include" -I"$jhome/include/linux" \
    -o "$t/native/libnative-lib.so" "$base/stubs/native-lib.c"
[ -f "$t/stub-server.p12" ] || keytool -genkeypair -alias stub -keyalg RSA -validity 3650 \
    -dname CN=127.0.0.1 -ext SAN=ip:127.0.0.1,dns:localhost -storetype PKCS12 \
    -keystore "$t/stub-server.p12" -storepass changeit -keypass changeit >/dev/null 2>&1
