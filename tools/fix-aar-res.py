#!/usr/bin/env python3
"""Mechanical rewrites that let Debian's aapt (v1, linking against Android 10's
framework-res.apk) read an unpacked AAR's res/ folder. Nothing is invented: forms aapt v1
does not know are written in the older form, and what Android 10 lacks (folders for newer
API levels, attributes it does not define) is dropped, as an older device would ignore it."""
import os, re, shutil, sys

res = sys.argv[1]
NEWER = re.compile(r'-v(3[0-9])(?=$|-)')
# The framework's attributes, as `aapt dump resources` lists them (one name a line).
KNOWN = set(open(sys.argv[2]).read().split())

for d in os.listdir(res):
    if NEWER.search(d):
        shutil.rmtree(os.path.join(res, d))

macros, ids_used, ids_declared = {}, set(), set()
files = []
for root, _, names in os.walk(res):
    for n in names:
        if n.endswith('.xml'):
            p = os.path.join(root, n)
            files.append(p)
            t = open(p, encoding='utf-8').read()
            for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', t):
                macros[m.group(1)] = m.group(2).strip()

def fix_styleable(m):
    body, seen, out = m.group(2), set(), []
    for line in re.split(r'(?<=>)', body):
        a = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
        if a:
            if a.group(1) in seen and '/>' in line:
                continue
            seen.add(a.group(1))
            if a.group(1).startswith('android:'):
                line = re.sub(r'\s+format="[^"]*"', '', line)
        out.append(line)
    return m.group(1) + ''.join(out) + m.group(3)

for p in files:
    t = open(p, encoding='utf-8').read()
    o = t
    t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', t)
    t = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
    t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
    t = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', fix_styleable, t, flags=re.S)
    t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', t)
    unknown = lambda m: '' if m.group(1) not in KNOWN else m.group(0)
    t = re.sub(r'\s+android:([A-Za-z0-9_]+)="[^"]*"', unknown, t)
    t = re.sub(r'\s*<item name="android:([A-Za-z0-9_]+)">[^<]*</item>', unknown, t)
    t = re.sub(r'\s*<attr\b[^>]*\bname="android:([A-Za-z0-9_]+)"[^>]*/>', unknown, t)
    ids_used.update(re.findall(r'@id/([A-Za-z0-9_]+)', t))
    ids_declared.update(re.findall(r'<item type="id" name="([^"]+)"', t))
    if t != o:
        open(p, 'w', encoding='utf-8').write(t)

missing = sorted(ids_used - ids_declared)
if missing:
    os.makedirs(os.path.join(res, 'values'), exist_ok=True)
    with open(os.path.join(res, 'values', 'zz_aapt_ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for i in missing:
            f.write('  <item type="id" name="%s"/>\n' % i)
        f.write('</resources>\n')
