#!/usr/bin/env python3
"""Writes the seed images of the stand-in REST server (stubs/server/images/*.jpg).

Each image is a tiny solid-colour baseline JPEG, encoded here with the standard library only:
every 8x8 block carries just its DC value (all AC coefficients zero), so no DCT is needed.
Run: python3 stubs/server/make_images.py
"""
import os
import struct

# name -> (r, g, b); the names are the mediaName values in seed.json
COLOURS = {
	"seed_red.jpg": (198, 40, 40),
	"seed_green.jpg": (46, 125, 50),
	"seed_blue.jpg": (21, 101, 192),
	"seed_orange.jpg": (239, 108, 0),
	"seed_purple.jpg": (106, 27, 154),
	"seed_teal.jpg": (0, 121, 107),
	"seed_grey.jpg": (97, 97, 97),
	"seed_yellow.jpg": (249, 168, 37),
}

# Standard DC Huffman table (JPEG Annex K.3, luminance), shared by all components
DC_BITS = [0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0]
DC_VALS = list(range(12))
# AC table with a single symbol: end-of-block (0x00), code "0"
AC_BITS = [1] + [0] * 15
AC_VALS = [0x00]


def huffman_codes(bits, vals):
	"""Canonical Huffman codes: symbol -> (code, length)."""
	codes, code, k = {}, 0, 0
	for length in range(1, 17):
		for _ in range(bits[length - 1]):
			codes[vals[k]] = (code, length)
			code += 1
			k += 1
		code <<= 1
	return codes


class BitWriter:
	def __init__(self):
		self.out = bytearray()
		self.acc = 0
		self.n = 0

	def write(self, value, length):
		for i in range(length - 1, -1, -1):
			self.acc = (self.acc << 1) | ((value >> i) & 1)
			self.n += 1
			if self.n == 8:
				self.out.append(self.acc)
				if self.acc == 0xFF:
					self.out.append(0x00)
				self.acc, self.n = 0, 0

	def flush(self):
		if self.n:
			self.write((1 << (8 - self.n)) - 1, 8 - self.n)
		return bytes(self.out)


def segment(marker, payload):
	return struct.pack(">BBH", 0xFF, marker, len(payload) + 2) + payload


def solid_jpeg(rgb, width=32, height=32):
	r, g, b = rgb
	ycc = [
		0.299 * r + 0.587 * g + 0.114 * b,
		128 - 0.168736 * r - 0.331264 * g + 0.5 * b,
		128 + 0.5 * r - 0.418688 * g - 0.081312 * b,
	]
	# With a DC quantiser of 8 the quantised DC value equals the sample value minus 128
	dc = [int(round(v)) - 128 for v in ycc]
	dc_codes = huffman_codes(DC_BITS, DC_VALS)
	ac_codes = huffman_codes(AC_BITS, AC_VALS)
	out = bytearray(b"\xFF\xD8")
	out += segment(0xE0, b"JFIF\x00\x01\x01\x00\x00\x01\x00\x01\x00\x00")
	out += segment(0xDB, b"\x00" + bytes([8] * 64))
	out += segment(0xC0, struct.pack(">BHHB", 8, height, width, 3)
			+ b"\x01\x11\x00\x02\x11\x00\x03\x11\x00")
	out += segment(0xC4, b"\x00" + bytes(DC_BITS) + bytes(DC_VALS))
	out += segment(0xC4, b"\x10" + bytes(AC_BITS) + bytes(AC_VALS))
	out += segment(0xDA, b"\x03\x01\x00\x02\x00\x03\x00\x00\x3F\x00")
	bw = BitWriter()
	previous = [0, 0, 0]
	for _ in range((width // 8) * (height // 8)):
		for c in range(3):
			diff = dc[c] - previous[c]
			previous[c] = dc[c]
			size = abs(diff).bit_length()
			code, length = dc_codes[size]
			bw.write(code, length)
			if size:
				bw.write(diff if diff > 0 else diff + (1 << size) - 1, size)
			code, length = ac_codes[0x00]
			bw.write(code, length)
	out += bw.flush()
	out += b"\xFF\xD9"
	return bytes(out)


def main():
	folder = os.path.join(os.path.dirname(os.path.abspath(__file__)), "images")
	os.makedirs(folder, exist_ok=True)
	for name, rgb in COLOURS.items():
		with open(os.path.join(folder, name), "wb") as f:
			f.write(solid_jpeg(rgb))


if __name__ == "__main__":
	main()
