#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and makes R.java and the resource apk with
# Debian's aapt.  Usage: aapt-res.sh <basedir> <target>
set -euo pipefail
base=$1
target=$2
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/aar" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res_dirs=()
packages=()
for scope in main test; do
  [ -d "$target/aar-files/$scope" ] || continue
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  while IFS= read -r aar; do
    name=$(basename "$aar" .aar)
    group=$(dirname "$(dirname "$(dirname "$aar")")")
    group=${group#"$target/aar-files/$scope/"}
    group=${group//\//.}
    dir=$target/aar/$group.$name
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
      done
      # aapt 1 reads <id name=".."/> only as <item type="id" name=".."/>
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i 's#<id name=#<item type="id" name=#g' {} + 2>/dev/null || true
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # a support library's resources clash with its androidx successor's: keep the successor's
      skip=
      case "$group.$name" in
        com.android.support.support-compat-*) ls "$target"/aar/androidx.core.core-* >/dev/null 2>&1 && skip=1 ;;
        com.android.support.recyclerview-v7-*) ls "$target"/aar/androidx.recyclerview.* >/dev/null 2>&1 && skip=1 ;;
        com.android.support.coordinatorlayout-*) ls "$target"/aar/androidx.coordinatorlayout.* >/dev/null 2>&1 && skip=1 ;;
        com.android.support.*)
          short=${name%-*}
          ls "$target"/aar/androidx.*."$short"-* >/dev/null 2>&1 && skip=1 ;;
      esac
      [ -z "$skip" ] && res_dirs+=(-S "$dir/res")
    fi
    if { [ -s "$dir/R.txt" ] || [ -d "$dir/res" ]; } && [ -f "$dir/AndroidManifest.xml" ]; then
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done < <(find "$target/aar-files/$scope" -name '*.aar' | sort)
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_dirs[@]}" \
  "${assets[@]}" \
  -I "$framework" \
  --auto-add-overlay \
  --extra-packages "$extra" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
