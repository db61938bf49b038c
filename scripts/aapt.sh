#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts each AAR's classes on the class path, and has
# Debian's aapt make com.jalvonix.R (plus the R of every AAR with resources) and the resource package
# that Robolectric loads, named in com/android/tools/test_config.properties.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for file in "$target"/aar-files/*.aar; do
	dir="$target/aars/$(basename "$file" .aar)"
	[ -d "$dir" ] || unzip -qo "$file" -d "$dir"
done

res_args=()
packages=()
for aar in "$target"/aars/*/; do
	for jar in "$aar"/classes.jar "$aar"/libs/*.jar; do
		if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || true; fi
	done
	if [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ]; then
		res_args+=(-S "$aar/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
	fi
done

extra=()
if [ ${#packages[@]} -gt 0 ]; then
	extra=(--extra-packages "$(IFS=:; echo "${packages[*]}")")
fi

aapt package -f -m --auto-add-overlay \
	-M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res_args[@]}" \
	-A "$base/src/main/assets" \
	-I "$framework" \
	-J "$target/generated-sources/r" \
	"${extra[@]}" \
	-F "$target/resources.ap_"

# The app's own src/main/java/com/jalvonix/Manifest.java holds the permission names.
rm -f "$target/generated-sources/r/com/jalvonix/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_custom_package=com.jalvonix
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
PROPS
