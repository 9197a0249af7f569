#!/usr/bin/env python3
"""Android build steps that Maven has no plugin for here (see README):
unpacks the AARs onto the class paths, makes their resources readable for aapt v1,
runs aapt to make R.java and the resources package for Robolectric, and writes each library's R class."""
import glob, os, re, shutil, subprocess, sys, zipfile

base, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
aars_dir = os.path.join(target, "aars")
os.makedirs(aars_dir, exist_ok=True)


def read_paths(name):
    path = os.path.join(target, name)
    if not os.path.exists(path):
        return []
    return [p for p in open(path).read().strip().split(os.pathsep) if p.endswith(".aar")]


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(aars_dir, name)
    stamp = os.path.join(out, ".done")
    if not os.path.exists(stamp):
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for values in glob.glob(os.path.join(out, "res", "values*", "*.xml")):
            text = open(values, encoding="utf-8").read()
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', text)
            text = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', text)
            open(values, "w", encoding="utf-8").write(text)
        open(stamp, "w").close()
    os.makedirs(classes_dir, exist_ok=True)
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.startswith("META-INF/") or entry.endswith(".kotlin_module"):
                        z.extract(entry, classes_dir)
    return out


main_aars = read_paths("aar-main.txt")
test_aars = [a for a in read_paths("aar-test.txt") if a not in main_aars]
main_dirs = [unpack(a, os.path.join(target, "classes")) for a in main_aars]
for a in test_aars:
    unpack(a, os.path.join(target, "test-classes"))

# android:lStar (API 31) is missing from the API-29 framework-res that aapt links against.
shim = os.path.join(target, "lstar-shim.apk")
if not os.path.exists(shim):
    shim_src = os.path.join(target, "lstar-shim")
    os.makedirs(os.path.join(shim_src, "res", "values"), exist_ok=True)
    open(os.path.join(shim_src, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    open(os.path.join(shim_src, "res", "values", "attrs.xml"), "w").write(
        '<resources><attr name="lStar" format="float"/>'
        '<public type="attr" name="lStar" id="0x01010647"/></resources>\n')
    subprocess.check_call(["aapt", "package", "-f", "-x", "-M", os.path.join(shim_src, "AndroidManifest.xml"),
                           "-S", os.path.join(shim_src, "res"), "-I", FRAMEWORK, "-F", shim])

gen = os.path.join(target, "generated-sources", "r")
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(base, "src", "main", "AndroidManifest.xml"), "-S", os.path.join(base, "src", "main", "res")]
for d in main_dirs:
    if os.path.isdir(os.path.join(d, "res")):
        cmd += ["-S", os.path.join(d, "res")]
assets = os.path.join(base, "src", "main", "assets")
if os.path.isdir(assets):
    cmd += ["-A", assets]
cmd += ["-I", FRAMEWORK, "-I", shim, "-J", gen, "--output-text-symbols", target,
        "-F", os.path.join(target, "resources.ap_")]
result = subprocess.run(cmd, capture_output=True, text=True)
errors = [l for l in result.stderr.splitlines() if "ResourceType W" not in l]
if errors:
    print("\n".join(errors), file=sys.stderr)
if result.returncode:
    sys.exit(result.returncode)

# Each library's R class: the symbols of its own R.txt, with the values of the app's table.
app = {}
for line in open(os.path.join(target, "R.txt")):
    parts = line.split(" ", 3)
    if len(parts) == 4:
        app[(parts[1], parts[2])] = (parts[0], parts[3].strip())
for d in main_dirs:
    rtxt, manifest = os.path.join(d, "R.txt"), os.path.join(d, "AndroidManifest.xml")
    if not os.path.exists(rtxt) or not os.path.exists(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    types = {}
    for line in open(rtxt):
        parts = line.split(" ", 3)
        if len(parts) == 4 and (parts[1], parts[2]) in app:
            kind, value = app[(parts[1], parts[2])]
            types.setdefault(parts[1], []).append("        public static %s %s = %s;" % (kind, parts[2], value))
    out_dir = os.path.join(gen, *package.split("."))
    os.makedirs(out_dir, exist_ok=True)
    with open(os.path.join(out_dir, "R.java"), "w") as f:
        f.write("package %s;\n\npublic final class R {\n" % package)
        for kind, fields in sorted(types.items()):
            f.write("    public static final class %s {\n%s\n    }\n" % (kind, "\n".join(fields)))
        f.write("}\n")
