#!/bin/bash
# Build step run by maven-antrun: extracts the AARs that Maven copied into target/aars and
# target/test-aars, links the app's resources with theirs through aapt (R classes and the
# resource apk that Robolectric loads) and writes the class paths of their jars.
set -euo pipefail
target="$1"
framework="$2"
base="$(cd "$(dirname "$0")/.." && pwd)"
out="$target/aar"
rm -rf "$out"
mkdir -p "$out" "$target/generated-sources/r"

main_cp=()
test_cp=()
res_args=()
packages=()
extract() { # aar-file kind
  local name dir
  name="$(basename "$1" .aar)"
  dir="$out/$2/$name"
  mkdir -p "$dir"
  (cd "$dir" && jar xf "$1")
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    if [ "$2" = main ]; then main_cp+=("$jar"); else test_cp+=("$jar"); fi
  done
  if [ "$2" = main ] && [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
}
for aar in "$target"/aars/*.aar; do
  [ -f "$aar" ] && extract "$aar" main
done
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && [ ! -f "$target/aars/$(basename "$aar")" ] && extract "$aar" test
done

aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  -I "$framework" --extra-packages "$(printf "%s\n" "${packages[@]}" | sort -u | paste -sd:)" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"

(IFS=:; echo -n "${main_cp[*]}") > "$out/main.cp"
(IFS=:; echo -n "${test_cp[*]:-}") > "$out/test.cp"
all=("${main_cp[@]}" "${test_cp[@]}")
(IFS=,; echo -n "${all[*]}") > "$out/surefire.cp"
