#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path and compiles the resources.

1. Unzips each AAR listed in target/aar-compile.txt (and the test-only ones of target/aar-test.txt) and its
   classes.jar / libs/*.jar into target/classes (test-only ones into target/test-classes).
2. Copies each AAR's res/ with the three rewrites aapt v1 needs, then runs aapt once over the app's res and
   the libraries' res (dependents first), writing target/resources.ap_, target/R.txt and the app's R.java.
3. Writes an R.java for each library package with that library's own symbols and the app's final values.
"""
import os, re, shutil, subprocess, sys, zipfile

base, framework = sys.argv[1], sys.argv[2]
target = os.path.join(base, 'target')
aars_dir = os.path.join(target, 'aars')
gen = os.path.join(target, 'generated-sources', 'aapt')


def listed(name):
    path = os.path.join(target, name)
    text = open(path).read().strip() if os.path.exists(path) else ''
    return [p for p in text.split(os.pathsep) if p]


def unpack_jar(data_zip, dest):
    for info in data_zip.infolist():
        n = info.filename
        if info.is_dir() or n.endswith('module-info.class') or n.startswith('META-INF/versions') \
                or n == 'META-INF/MANIFEST.MF':
            continue
        out = os.path.join(dest, n)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        with open(out, 'wb') as fh:
            fh.write(data_zip.read(n))


def unpack_aar(aar, classes_dest):
    name = os.path.basename(aar)[:-4]
    dest = os.path.join(aars_dir, name)
    shutil.rmtree(dest, ignore_errors=True)
    with zipfile.ZipFile(aar) as z:
        z.extractall(dest)
    libs_dir = os.path.join(dest, 'libs')
    jars = ['classes.jar'] + (['libs/' + j for j in sorted(os.listdir(libs_dir)) if j.endswith('.jar')]
                              if os.path.isdir(libs_dir) else [])
    for jar in jars:
        path = os.path.join(dest, jar)
        if os.path.exists(path):
            with zipfile.ZipFile(path) as j:
                unpack_jar(j, classes_dest)
    return dest


def rewrite_res(res):
    for root, _, files in os.walk(res):
        values = os.path.basename(root).startswith('values')
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(root, f)
            text = open(path, encoding='utf-8').read()
            if values:
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<attr((?: [a-z]+="[^"]*")*) format="[^"]*"((?: [a-z]+="[^"]*")*)/>',
                              lambda m: m.group(0) if 'name="android:' not in m.group(0)
                              else '<attr' + m.group(1) + m.group(2) + '/>', text)
            else:
                text = text.replace('"@id/', '"@+id/')
            open(path, 'w', encoding='utf-8').write(text)


compile_aars = listed('aar-compile.txt')
test_aars = [a for a in listed('aar-test.txt') if a not in compile_aars]
libs = [unpack_aar(a, os.path.join(target, 'classes')) for a in compile_aars]
for a in test_aars:
    unpack_aar(a, os.path.join(target, 'test-classes'))

cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
       '-M', os.path.join(base, 'src/main/AndroidManifest.xml'), '-S', os.path.join(base, 'src/main/res')]
for lib in libs:
    if os.path.isdir(os.path.join(lib, 'res')):
        rewrite_res(os.path.join(lib, 'res'))
        cmd += ['-S', os.path.join(lib, 'res')]
if os.path.isdir(os.path.join(base, 'src/main/assets')):
    cmd += ['-A', os.path.join(base, 'src/main/assets')]
shutil.rmtree(gen, ignore_errors=True)
os.makedirs(gen)
cmd += ['-I', framework, '-J', gen, '--output-text-symbols', target, '-F', os.path.join(target, 'resources.ap_')]
subprocess.run(cmd, check=True)

values = {}
for line in open(os.path.join(target, 'R.txt')):
    kind, rtype, name, value = line.rstrip('\n').split(' ', 3)
    values[(rtype, name)] = (kind, value)

for lib in libs:
    rtxt, manifest = os.path.join(lib, 'R.txt'), os.path.join(lib, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.exists(manifest):
        continue
    package = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    if package == 'co.valmera.app':
        continue
    classes = {}
    for line in open(rtxt):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) < 4 or (parts[1], parts[2]) not in values:
            continue
        kind, value = values[(parts[1], parts[2])]
        decl = 'int[]' if kind == 'int[]' else 'int'
        classes.setdefault(parts[1], []).append(f'    public static final {decl} {parts[2]} = {value};')
    if not classes:
        continue
    out = os.path.join(gen, *package.split('.'), 'R.java')
    os.makedirs(os.path.dirname(out), exist_ok=True)
    with open(out, 'w') as fh:
        fh.write(f'package {package};\n\npublic final class R {{\n')
        for rtype, lines in classes.items():
            fh.write(f'  public static final class {rtype} {{\n' + '\n'.join(lines) + '\n  }\n')
        fh.write('}\n')
