#!/usr/bin/env python3
"""Builds the placeholder art in 001_com/src/main/assets/data/game/.

The game's own art is not part of this project. Every image the code asks for is made here as a
plain placeholder that shows: one solid shape per region, coloured by the kind of thing it stands
for (backgrounds, panels, buttons, icons, digits, cards, bars, lines, text pictures, overlays,
animation frames), so the screens can be told apart and read.

Input: tools/packs.json
  "packs":    {pack id: [region names]}  every region the code loads (libgdx atlas <pack>.pack)
  "sizes":    {"<pack>_<region>": [w, h]} the size the code draws the region at, where known; the
              engine scales every region to its item's size, so this only sets the aspect ratio
  "texted":   ["<pack>_<region>"]         buttons the code writes a caption on (no word drawn)
  "textures": {kind: [names] or {name: [w, h]}}  stand-alone textures (<name>.png, loadTextureByResID)

Output, per pack: <pack>.pack in the libgdx 0.9.9 TextureAtlas text format, and its page images
<pack>.png, <pack>2.png, ... (power-of-two sizes: libgdx 0.9.9 refuses other sizes under GLES 1.x).
Per stand-alone texture: an 8x8 single-colour <name>.png (the code cuts larger rectangles out of
these; outside the image the edge colour repeats, so the whole rectangle shows that colour). Kinds
"frame" and "halo" are drawn over other pictures, so they are given as {name: [w, h]} (the rectangle
the code cuts) and made as an outline of that rectangle (a ring for halos) on a transparent image
of the next power-of-two size.

Region rules:
  - size: the drawn size from "sizes" scaled down to at most 128 pixels a side, else a size per
    kind (button 120x50, icon 48x48, digit 24x32, background 64x96, ...); a region drawn large
    (300x300 or more, or a button 560 wide) is a plain panel or background whatever its name;
  - a region with an X@down twin is a button; X@down / X_down is X darkened, X_gray is grey,
    X_sel / X_guding are tinted;
  - a button without a caption from the code gets a short word (the last telling part of its
    name); digits and numbered frames get their number, numbered icons a small number; text
    pictures get their name;
  - overlays drawn on top of other things (frames, covers, glows, a selection mark with no
    unselected twin) are hollow outlines, locks are a see-through dark shade and animation frames
    are see-through, so what lies under them stays visible;
  - each region's edge pixels are repeated into its 2-pixel padding, so linear filtering does not
    fade the edges of a small region drawn large.

Run from the project root: python3 tools/make_packs.py  (needs Pillow: Debian python3-pil).
"""
import json
import os
import re
import sys

from PIL import Image, ImageDraw, ImageFont

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "001_com", "src", "main", "assets", "data", "game")
FONT = "/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"
MAX_SIDE = 128
PAD = 2
PAGE_MAX = 1024

# kind: (default size, RGBA colour, shape)
KINDS = {
	"background": ((64, 96), (38, 46, 66, 255), "rect"),
	"panel": ((96, 64), (72, 84, 112, 255), "round"),
	"button": ((120, 50), (46, 110, 200, 255), "round"),
	"icon": ((48, 48), (30, 150, 140, 255), "round"),
	"digit": ((24, 32), (235, 190, 40, 255), "rect"),
	"card": ((64, 88), (180, 80, 130, 255), "round"),
	"bar": ((128, 16), (70, 170, 70, 255), "round"),
	"blood": ((128, 16), (200, 50, 50, 255), "round"),
	"line": ((128, 4), (180, 180, 190, 255), "rect"),
	"text": ((120, 40), (120, 70, 170, 255), "round"),
	"overlay": ((64, 64), (250, 210, 60, 255), "outline"),
	"frame": ((64, 64), (255, 255, 255, 90), "rect"),
	"mask": ((64, 64), (255, 255, 255, 255), "rect"),
	"lock": ((48, 48), (30, 30, 30, 170), "round"),
	"black": ((8, 8), (0, 0, 0, 255), "rect"),
	"white": ((8, 8), (255, 255, 255, 255), "rect"),
	"red": ((8, 8), (220, 30, 30, 255), "rect"),
	"shade": ((8, 8), (0, 0, 0, 160), "rect"),
}
TEXTURE_COLOURS = {
	"background": (30, 40, 70, 255), "banner": (150, 60, 160, 255), "card": (180, 80, 130, 255),
	"person": (160, 90, 140, 255), "text": (120, 70, 170, 255), "cover": (0, 0, 0, 100),
	"frame": (250, 210, 60, 255), "halo": (250, 230, 120, 255),
}
GENERIC = {"btn", "tongyong", "tubiao", "anniu", "bg", "l", "r", "s", "xiao"}
SIGNS = {"jia": "+", "jian": "-", "guanbi": "X"}


def kind_of(pack, name, names=()):
	"""The kind of region `name` of `pack`; names: all region names of the pack, lower case."""
	n = name.lower()
	base = re.sub(r"(@down|_down|_gray|_guding)$", "", n)
	if base in ("black", "white", "red", "shade"):
		return base
	if pack == "mask" and "zhezhao" not in n:
		return "mask"
	if re.search(r"-\d+$", base) and not re.match(r"(vip\d|huizhang|xiangqing|girl)", base):
		return "frame"
	if pack.lower().endswith("anim") and pack != "momoanim":
		return "frame"
	if re.fullmatch(r"\d+|zdfd-\d|vip\d-\d+|combo\d", base) or (pack == "cardprop" and re.fullmatch(r"[ef]\d|fe\d", base)):
		return "digit"
	if "suoding" in base:
		return "lock"
	if re.search(r"_sel\d*$", base) and re.sub(r"_sel\d*$", "", base) not in names:
		return "overlay"
	if "liebiao" in base or "tanchu_bg" in base:
		return "panel"
	if n.endswith("@down") or base + "@down" in names:
		return "button"
	if re.search(r"zhezhao|biankuang|momokuang|guangmang|baiguang|fanguang", base):
		return "overlay"
	if re.search(r"btn|anniu|guanbi|jiantou|shangcheng_jia|tubiao_zuo\d|tubiao_you\d"
			r"|qinmidu_biaobai$|qinmidu_songliwu$|xuanliwu_huadong|zhanzhen_haoyou"
			r"|zhuye_changyong|gengduo|xinjian_jinru|shezhi_bangding|shezhi_qiehuan|yaoqing_shuru_shanchu", base):
		return "button"
	if re.search(r"line|fenge|yinying", base):
		return "line"
	if re.search(r"blood|xuetiao", base):
		return "blood" if base != "bloodslot" else "panel"
	if re.search(r"jindu|tiao\d|chongzhitiao|_exp|jingyan|top_tili|(tanchukuang|yuehui|shezhi)_huadong", base):
		return "bar"
	if re.search(r"wenzi|biaoti|shengli|shibai|chenggong|wancheng|jinxingzhong|_new$|_hot$"
			r"|tequan|shouchong|zuihou|jiesuan$|loadinfo|loading$|vs\d|queren|weikaiqi|bumanzu|manzu", base):
		return "text"
	if re.search(r"(^|_)bg|beijing|diwen|_top$|top_bg|zhongjian|yemian|shade|comu", base):
		return "background"
	if re.search(r"renwu|kapai|girl|zhuka|meizhi|touxiang|carddetail|boss|nvwang\d|zhiye\d|heti_renwu", base):
		return "card"
	if re.search(r"tubiao|daoju|jineng|huizhang|xing|zuanshi|jingbi|youxibi|qinmi|libao|jiangli|buff"
			r"|suipian|zhiye|biaoqing|xinpian|^[acdfhir]\d|tili|paiming|paihang|zaixian|wangluo|jiesuo", base):
		return "icon"
	return "panel"


def state_colour(name, colour):
	r, g, b, a = colour
	n = name.lower()
	if n.endswith("@down") or n.endswith("_down"):
		return (int(r * 0.55), int(g * 0.55), int(b * 0.55), a)
	if n.endswith("_gray") or "_hui" in n:
		return (110, 110, 110, a)
	if n.endswith("_guding"):
		return ((r + 110) // 2, (g + 110) // 2, (b + 110) // 2, a)
	if re.search(r"_sel\d*$|sel$|_liang$", n):
		return (min(255, r + 90), min(255, g + 60), max(0, b - 60), a)
	return colour


def word_of(name):
	n = re.sub(r"(@down|_down|_gray|_guding)$", "", name)
	parts = [p for p in re.split(r"[_\-@]", n) if p]
	if not parts:
		return n
	last = parts[-1]
	m = re.fullmatch(r"btn(\d+)", last)
	if m and len(parts) > 1:
		return parts[-2] + m.group(1)
	while len(parts) > 1 and parts[-1].lower() in GENERIC:
		parts.pop()
	return SIGNS.get(parts[-1], parts[-1])


def hint_of(key, sizes):
	"""The drawn size the code gives the region (or its unpressed twin), or None."""
	base = re.sub(r"(@down|_down|_gray|_guding|_sel)$", "", key)
	return sizes.get(key) or sizes.get(base)


def big_kind(kind, hint):
	"""A region drawn over a large part of the screen is a panel (a background when it is screen
	high), whatever its name says, so no word is written across it."""
	if hint is None:
		return kind
	w, h = hint
	if w * h >= 90000 and kind in ("button", "text", "icon", "line"):
		return "background" if h >= 900 else "panel"
	if w >= 560 and kind == "button":
		return "panel"
	return kind


def size_of(key, kind, sizes):
	hint = hint_of(key, sizes)
	if hint:
		w, h = hint
		w, h = max(1, w), max(1, h)
		if w > 32 * h:
			w = 32 * h
		if h > 32 * w:
			h = 32 * w
		s = min(1.0, MAX_SIDE / max(w, h))
		return max(4, round(w * s)), max(4, round(h * s))
	return KINDS[kind][0]


def draw_label(img, text, colour, scale=0.55):
	w, h = img.size
	size = int(min(h * scale, 2.0 * w / max(1, len(text)) * 0.8))
	if size < 7:
		return
	font = ImageFont.truetype(FONT, size)
	d = ImageDraw.Draw(img)
	x0, y0, x1, y1 = d.textbbox((0, 0), text, font=font)
	while x1 - x0 > w - 4 and size > 7:
		size -= 1
		font = ImageFont.truetype(FONT, size)
		x0, y0, x1, y1 = d.textbbox((0, 0), text, font=font)
	d.text(((w - (x1 - x0)) / 2 - x0, (h - (y1 - y0)) / 2 - y0), text, font=font, fill=colour)


def region_image(pack, name, sizes, texted, names):
	key = pack + "_" + name
	kind = big_kind(kind_of(pack, name, names), hint_of(key, sizes))
	w, h = size_of(key, kind, sizes)
	_, colour, shape = KINDS[kind]
	colour = state_colour(name, colour)
	img = Image.new("RGBA", (w, h), (0, 0, 0, 0))
	d = ImageDraw.Draw(img)
	if shape == "outline":
		t = max(2, min(w, h) // 10)
		d.rectangle((0, 0, w - 1, h - 1), outline=colour, width=t)
	elif shape == "round" and min(w, h) >= 8:
		d.rounded_rectangle((0, 0, w - 1, h - 1), radius=min(w, h) // 5, fill=colour)
	elif pack == "mask" and "circle" in name:
		d.ellipse((0, 0, w - 1, h - 1), fill=colour)
	else:
		d.rectangle((0, 0, w - 1, h - 1), fill=colour)
	if kind == "button" and re.sub(r"(@down|_down|_gray|_guding)$", "", key) not in texted:
		draw_label(img, word_of(name), (255, 255, 255, 255))
	elif kind == "text":
		draw_label(img, word_of(name), (255, 255, 255, 255))
	elif kind == "digit":
		draw_label(img, re.sub(r"^\D*?(\d+)$", r"\1", re.sub(r"^vip\d-", "", name)), (40, 30, 0, 255))
	elif kind == "icon" and re.search(r"\d+$", name):
		draw_label(img, re.search(r"\d+$", name).group(0), (255, 255, 255, 255), 0.35)
	elif kind == "frame":
		draw_label(img, re.search(r"\d*$", name).group(0), (255, 255, 255, 200))
	return img


def padded(img):
	"""The image with its edge pixels repeated PAD pixels outwards."""
	w, h = img.size
	out = Image.new("RGBA", (w + 2 * PAD, h + 2 * PAD), (0, 0, 0, 0))
	out.paste(img, (PAD, PAD))
	out.paste(img.crop((0, 0, w, 1)).resize((w, PAD)), (PAD, 0))
	out.paste(img.crop((0, h - 1, w, h)).resize((w, PAD)), (PAD, h + PAD))
	left = out.crop((PAD, 0, PAD + 1, h + 2 * PAD)).resize((PAD, h + 2 * PAD))
	right = out.crop((PAD + w - 1, 0, PAD + w, h + 2 * PAD)).resize((PAD, h + 2 * PAD))
	out.paste(left, (0, 0))
	out.paste(right, (w + PAD, 0))
	return out


def shelf_pack(sizes, pw, ph):
	"""Places (w, h) boxes, tallest first, in rows; returns {index: (x, y)} for those that fit."""
	order = sorted(range(len(sizes)), key=lambda i: (-sizes[i][1], -sizes[i][0]))
	placed, x, y, row = {}, 0, 0, 0
	for i in order:
		w, h = sizes[i]
		if x + w > pw:
			x, y, row = 0, y + row, 0
		if y + h > ph or w > pw:
			continue
		placed[i] = (x, y)
		x += w
		row = max(row, h)
	return placed


def page_sizes():
	s = 32
	while s <= PAGE_MAX:
		yield s, s
		if s * 2 <= PAGE_MAX:
			yield s * 2, s
		s *= 2


def build_pack(pack, names, sizes, texted):
	lower = {n.lower() for n in names}
	images = [padded(region_image(pack, n, sizes, texted, lower)) for n in names]
	todo = list(range(len(names)))
	pages = []
	while todo:
		boxes = [images[i].size for i in todo]
		for pw, ph in page_sizes():
			placed = shelf_pack(boxes, pw, ph)
			if len(placed) == len(todo):
				break
		pages.append(((pw, ph), {todo[k]: xy for k, xy in placed.items()}))
		todo = [todo[k] for k in range(len(todo)) if k not in placed]
	text = []
	for p, ((pw, ph), placed) in enumerate(pages):
		file = pack + (str(p + 1) if p else "") + ".png"
		page = Image.new("RGBA", (pw, ph), (0, 0, 0, 0))
		text += ["", file, "format: RGBA8888", "filter: Linear,Linear", "repeat: none"]
		for i in sorted(placed, key=lambda i: names[i]):
			x, y = placed[i]
			page.paste(images[i], (x, y))
			w, h = images[i].size[0] - 2 * PAD, images[i].size[1] - 2 * PAD
			text += [names[i], "  rotate: false", "  xy: %d, %d" % (x + PAD, y + PAD),
				"  size: %d, %d" % (w, h), "  orig: %d, %d" % (w, h), "  offset: 0, 0", "  index: -1"]
		page.save(os.path.join(OUT, file), optimize=True)
	with open(os.path.join(OUT, pack + ".pack"), "w", newline="\n") as f:
		f.write("\n".join(text) + "\n")
	return len(pages)


def pot(n):
	p = 8
	while p < n:
		p *= 2
	return p


def build_texture(name, kind, rect=None):
	colour = TEXTURE_COLOURS[kind]
	if rect is None:
		img = Image.new("RGBA", (8, 8), colour)
	else:
		w, h = rect
		img = Image.new("RGBA", (pot(w), pot(h)), (0, 0, 0, 0))
		d = ImageDraw.Draw(img)
		t = max(4, min(w, h) // 40)
		if kind == "halo":
			d.ellipse((0, 0, w - 1, h - 1), outline=colour, width=t)
		else:
			d.rectangle((0, 0, w - 1, h - 1), outline=colour, width=t)
	img.save(os.path.join(OUT, name + ".png"), optimize=True)


def main():
	src = json.load(open(os.path.join(ROOT, "tools", "packs.json"), encoding="utf-8"))
	os.makedirs(OUT, exist_ok=True)
	texted = set(src.get("texted", []))
	pages = 0
	for pack, names in sorted(src["packs"].items()):
		pages += build_pack(pack, names, src.get("sizes", {}), texted)
	count = 0
	for kind, names in src.get("textures", {}).items():
		for name in names:
			build_texture(name, kind, names[name] if isinstance(names, dict) else None)
			count += 1
	print("%d packs, %d pages, %d textures in %s" % (len(src["packs"]), pages, count, OUT))


if __name__ == "__main__":
	sys.exit(main())
