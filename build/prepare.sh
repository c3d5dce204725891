#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): unpacks the AARs that maven-dependency-plugin copied into
# target/aar (classes into target/classes, res kept for aapt), then runs Debian's aapt over
# src/main/res and the AARs' res to write the R sources and the resources apk that Robolectric reads.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
cd "$base"
t=target
fw=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  export DEBIAN_FRONTEND=noninteractive
  apt-get update -qq && apt-get install -y -qq aapt android-framework-res >/dev/null
fi

mkdir -p "$t/classes" "$t/aar" "$t/generated-sources/r" "$t/test-classes/com/android/tools" "$t/assets"
res_args=(-S src/main/res)
pkgs="com.dradatro.android.common:com.dradatro.android.common.ui:com.dradatro.android.content:com.dradatro.android.equipment"
pkgs+=":com.dradatro.android.friends:com.dradatro.android.groups:com.dradatro.android.leaderboard:com.dradatro.android.onboarding"
pkgs+=":com.dradatro.android.pro2:com.dradatro.android.ads:com.facebook.react:com.facebook.android:com.pushwoosh"
pkgs+=":android.support.design:android.support.v7.preference"
# ActionBarSherlock's menu styleables (src/main/res/values/abs_menu_attrs.xml) for its MenuInflater.
pkgs+=":com.actionbarsherlock"
# Sorted by file name; a later AAR overwrites a class that an earlier one holds too.
for aar in $(ls "$t"/aar/*.aar | sort); do
  d="${aar%.aar}"
  if [ ! -f "$d/.done" ] || [ "$aar" -nt "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d"
    unzip -q -o "$aar" 'classes.jar' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
    [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -x 'META-INF/*' -d "$t/classes"
    touch "$d/.done"
  fi
  # ActionBarSherlock's attrs clash with AppCompat's (same names, other formats): its res stays out.
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && [[ "$d" != *actionbarsherlock* ]]; then
    res_args+=(-S "$d/res")
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    # The tree holds the data-binding library's own R classes.
    case "$p" in com.android.databinding.library*) p= ;; esac
    case ":$pkgs:" in *":$p:"*) ;; *) [ -n "$p" ] && pkgs+=":$p" ;; esac
  fi
done

# The app's assets (the built-in voice clips) go into the resources apk, stored uncompressed.
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$pkgs" 2>&1 | { grep -v '^nothing matches overlay file' || true; }
[ "${PIPESTATUS[0]}" -eq 0 ]

# The watch app (src/wear/AndroidManifest.xml): the same resources under its own manifest, for WatchRunner.
aapt package -f --auto-add-overlay -M src/wear/AndroidManifest.xml "${res_args[@]}" -I "$fw" \
  -F "$t/wear-resources.ap_" 2>&1 | { grep -v '^nothing matches overlay file' || true; }
[ "${PIPESTATUS[0]}" -eq 0 ]

cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$base/$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/$t/assets
android_custom_package=com.dradatro.android.mountainbike.pro
EOF
