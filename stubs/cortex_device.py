#!/usr/bin/env python3
"""Stand-in for the Cortex boost-controller device (the real device is hardware that is not
available here), for running and testing Cortex Config without it.

It opens a pseudo-terminal, links it as /dev/ttyCortexSim (jSerialComm lists a /dev symlink to a
pty, so the program's port list offers it) and answers the program's serial protocol the way
the device does, as described in /work/shared/device-protocol.md: firmware version, connect
dump, reads and writes of the device memory (map, input/output config, device log), the live
data stream, single samples, display commands, valve and analog scaling, passcodes and the
firmware bootloaders.

Start (root is needed to create the link in /dev), before starting the program:
    python3 stubs/cortex_device.py [--firmware 6.4.5] [--password ABCD]
                                   [--fw-file FILE.cfw] [--link /dev/ttyCortexSim]
It prints "READY <link>" on stdout once the link exists and runs until SIGTERM or SIGINT
(Ctrl-C), which remove the link. It logs each command it receives on stderr (send stderr to a
file or /dev/null if nothing reads it). Each start is a power-up: memory starts from
default_image() and nothing is saved; --password starts the device locked with that passcode.
The firmware bootloaders need --fw-file (the same .cfw the program will send) to know how
many frames to expect; without it they refuse with 84.
"""
import argparse
import os
import select
import signal
import struct
import sys
import time
import tty

ACK, NACK, PW_NACK = 0x83, 0x84, 0x85
MAP, INP, OUT, LOG = 0x0440, 0x0000, 0x00C0, 0x56C0     # EEPROM addresses (doc 5.2)
MAP_LEN, LOG_LEN = 21120, 8512
READS = {0x0A: (MAP, MAP_LEN), 0x0C: (INP, 192), 0x0E: (OUT, 896), 0x3A: (LOG, LOG_LEN)}
BLOCK_WRITES = {0x0B: (MAP, 330), 0x0D: (INP, 3), 0x0F: (OUT, 14), 0x2A: (0, 500)}  # 64-byte blocks
FRAME_PERIOD, INTERVAL, PULL = 0.05, 6250, 200   # 20 Hz; 6250 ticks of 1/125000 s; frames per pull
VALVE_DEFAULT, ANALOG_DEFAULTS = 30, (100, 1000, 50, 500)   # MAP zero/slope, TPS zero/slope
RX_SILENCE = 1.0        # seconds of silence after which a half-received command is dropped
WRITE_STALL = 0.2       # seconds a write may make no progress before the rest is dropped


def log(msg):
    print(time.strftime("%H:%M:%S"), msg, file=sys.stderr, flush=True)


def pull(f):
    """A full-throttle pull in 3rd gear at fraction f (0..1) of its length:
    rpm, speed (tenths of mph), boost, target boost (hundredths of psi), solenoid DC."""
    rpm = int(2500 + 4500 * f)
    return rpm, rpm * 143 // 1000, min(1500, int(-300 + 3000 * f)), 1500, 2500 + int(2000 * f)


def default_image():
    """The 32 KiB device memory with the defaults of doc section 6."""
    m = bytearray(0x8000)
    for p in (0, 1):                                        # profiles 1 and 2
        for g in range(11):
            gear = MAP + 3520 * p + 308 * g
            for cell in range(64):                          # 4 x 16 boost and DC tables
                struct.pack_into('<h', m, gear + 2 * cell, 800 + 100 * g + 10 * (cell % 16))
                struct.pack_into('<h', m, gear + 128 + 2 * cell, 2500 + 10 * (cell % 16))
            # gains P/I/D 1.00/0.50/0.10, boostLimit 20.00 psi, dcLimit 80.00 %
            struct.pack_into('<5H', m, gear + 256, 100, 50, 10, 2000, 8000)
        struct.pack_into('<H', m, MAP + 3520 * p + 0xD4E, 50)    # valveVacLimit 0.50 psi
    m[MAP + 21118:MAP + 21120] = b'\xCD\xAB'                # map type code, must not be 00
    # input: rpmType 0, 2 pulses, rotations 1, vssType 0, 4000 pulses/mile, gpiMode 0, ratios
    struct.pack_into('<4BI', m, INP, 0, 2, 1, 0, 4000)
    struct.pack_into('<6H', m, INP + 19, 350, 210, 140, 100, 80, 65)
    struct.pack_into('<H', m, OUT + 0x180, 30)              # output frequency 30 Hz
    for k in range(500):                                    # device log: 500 records of a pull
        rpm, mph10, boost, target, dc = pull(k / 499)
        struct.pack_into('<4h2H2B2bB', m, LOG + 17 * k, boost, target, 2500, dc, rpm, 450,
                         mph10 // 10, 2, 50, 0, 0x40 if boost < 1200 else 0)
    struct.pack_into('<H', m, LOG + 8500, INTERVAL)         # interval; profile 0 at 8502
    m[LOG + 8511] = 1                                       # settings unchanged since capture
    return m


def hex_digit(c):
    """CalcRoutines.asciiToHex(c) & 0xFF, including its handling of bad characters."""
    if 0x61 <= c <= 0x7F:
        c -= 32
    return c - 55 if 0x41 <= c <= 0x46 else c - 48 if 0x30 <= c <= 0x39 else 0xFF


def cfw_frame_counts(path):
    """(main, display) frame counts of a .cfw file, by the rules of FileParser.splitFirmwareFile
    and parseFirmwareFrames."""
    data = open(path, 'rb').read().rstrip(b'\r\n')
    sections = data.replace(b'\r', b'').split(b'\n')
    if len(sections) > 2:
        raise ValueError("more than one line break")
    counts = []
    for s in sections + [b''] * (2 - len(sections)):
        i = n = 0
        while i < len(s):
            if len(s) - i < 4:
                raise ValueError("truncated frame size")
            size = 0
            for c in s[i:i + 4]:
                size = size << 4 | hex_digit(c)
            i += 4
            if size < 2 or len(s) - i < size * 2:
                raise ValueError("bad frame size")
            i, n = i + size * 2, n + 1
        counts.append(n)
    if counts[0] < 1:
        raise ValueError("no main firmware frame")
    return counts


class Device:
    def __init__(self, fd, firmware, password, fw_frames):
        self.fd, self.fw, self.fw_frames = fd, bytes(firmware), fw_frames
        self.info = bytes([0x02, 0x01, 0x00, 0x12, 0x34, 0x56]) + self.fw
        self.mem = default_image()
        self.password = password or bytes(4)
        self.locked = any(self.password)
        self.profile, self.out1, self.out2 = 0, 1, 1
        self.saved = [0, 1, 1]                 # saved profile / output modes (display 04..06)
        self.valve, self.analog = VALVE_DEFAULT, list(ANALOG_DEFAULTS)
        self.streaming, self.tick, self.next_frame = False, 0, 0.0
        self.stuck = False                     # the last write was dropped: nobody is reading

    def send(self, data):
        """Write without blocking: give up when no progress is possible for WRITE_STALL seconds
        (or at once if the previous write already failed) and drop the rest."""
        data = bytes(data)
        while data:
            try:
                data = data[os.write(self.fd, data):]
                continue
            except BlockingIOError:
                pass
            if not select.select([], [self.fd], [], 0 if self.stuck else WRITE_STALL)[1]:
                break
        if data and not self.stuck:
            log(f"host not reading, dropping output ({len(data)} bytes)")
        self.stuck = bool(data)

    @staticmethod
    def take(n):
        buf = bytearray()
        while len(buf) < n:
            buf.append((yield))
        return bytes(buf)

    def parser(self):
        """Receives the host's bytes one at a time; hunts for 93 94, ignoring 00 probes and
        anything else between commands."""
        while True:
            b = yield
            while b == 0x93:
                b = yield
                if b == 0x94:
                    code = yield
                    log(f"command {code:02X}" + (" (locked)" if self.locked else ""))
                    yield from self.command(code)
                    break

    def command(self, c):
        if c == 0x11:                                       # END_LOG
            self.send([0x11] if self.streaming else [0x11, ACK])
            self.streaming = False
            return
        if c == 0x37:                                       # DISPLAY_COMMAND + 1 byte, no reply
            arg = (yield from self.take(1))[0]
            log(f"display {arg:02X}")
            if not self.locked:
                self.display(arg)
            return
        self.streaming = False
        if self.locked and c != 0x39:
            return self.send([PW_NACK])
        if c == 0x07:                                       # READ_FIRMWARE_VERSION
            self.send(bytes([c]) + self.fw)
        elif c == 0x02:                                     # CONNECT
            m = self.mem
            self.send(bytes([c]) + self.info + m[MAP:MAP + MAP_LEN] + m[INP:OUT] + m[OUT:MAP])
        elif c in READS:
            addr, n = READS[c]
            self.send(bytes([c]) + self.mem[addr:addr + n])
        elif c in BLOCK_WRITES:
            addr, blocks = BLOCK_WRITES[c]
            self.send([c, ACK])
            for k in range(blocks):
                self.mem[addr + 64 * k:addr + 64 * k + 64] = yield from self.take(64)
                self.send([ACK if k < blocks - 1 else NACK])
        elif c == 0x3B:                                     # WRITE_DEVICE_MAP_PAGES
            self.send([c, ACK])
            while True:
                block = yield from self.take(66)
                addr = block[0] << 8 | block[1]
                if addr == 0xFFFF:
                    return self.send([NACK])
                if MAP <= addr <= MAP + MAP_LEN - 64:
                    self.mem[addr:addr + 64] = block[2:]
                else:
                    log(f"page address {addr:04X} outside the map, ignored")
                self.send([ACK])
        elif c == 0x10:                                     # START_LOG
            self.send([c, ACK])
            self.streaming, self.tick, self.next_frame = True, 0, time.monotonic() + FRAME_PERIOD
        elif c == 0x12:                                     # READ_DATA_SAMPLE
            self.send(bytes([c, ACK]) + struct.pack('<HhHH3B', 512, -500, 100, 50,
                                                      self.profile, self.out1, self.out2))
        elif c in (0x13, 0x1A, 0x1B, 0x1C):                 # valve frequency
            self.valve = {0x13: self.valve, 0x1A: min(255, self.valve + 1),
                          0x1B: max(0, self.valve - 1), 0x1C: VALVE_DEFAULT}[c]
            self.send([c, self.valve])
        elif 0x1D <= c <= 0x29:                             # analog scaling
            if c > 0x1D:
                i, op = divmod(c - 0x1E, 3)
                v = self.analog[i]
                self.analog[i] = (min(0xFFFF, v + 1), max(0, v - 1), ANALOG_DEFAULTS[i])[op]
            self.send(bytes([c]) + struct.pack('>4H', *self.analog))
        elif c == 0x38:                                     # SET_PASSWORD
            self.send([c, ACK])
            self.password = yield from self.take(4)
            log(f"passcode {'cleared' if not any(self.password) else 'set to ' + repr(self.password)}"
                " (takes effect at the next power-up)")
            self.send([ACK])
        elif c == 0x39:                                     # UNLOCK
            self.send([c, ACK])
            ok = (yield from self.take(4)) == self.password or not any(self.password)
            self.locked = self.locked and not ok
            self.send([ACK if ok else PW_NACK])
        elif c in (0x03, 0x04):
            yield from self.bootloader(c)
        else:
            self.send([NACK])                               # never sent by the program

    def display(self, arg):
        if arg == 1:
            self.profile = (self.profile + 1) % 7           # 6 = Off
        elif arg == 2:
            self.out1 ^= 1
        elif arg == 3:
            self.out2 ^= 1
        elif 4 <= arg <= 6:
            self.saved[arg - 4] = (self.profile, self.out1, self.out2)[arg - 4]

    def bootloader(self, c):
        """03: device bootloader ('!' -> 59, '@'); 04: display bootloader (04 83, '@').
        Then per frame: 0D, frame (u16 BE length + that many bytes), 0D or 83 after the last."""
        count = self.fw_frames[c == 0x04] if self.fw_frames else 0
        if not count:
            log("no frames to expect (start with --fw-file), refusing the firmware command")
            return self.send([NACK])
        if c == 0x03:
            self.send([c])
            b = yield
            while b != 0x40:
                if b == 0x21:
                    self.send([0x59])
                b = yield
        else:
            self.send([c, ACK])
            while (yield) != 0x40:
                pass
        for k in range(count):
            while k and (yield) != 0x40:
                pass
            self.send([0x0D])
            size = yield from self.take(2)
            yield from self.take(size[0] << 8 | size[1])
            self.send([0x0D if k < count - 1 else ACK])
        log(f"{'display' if c == 0x04 else 'device'} firmware written ({count} frames)")
        if c == 0x04:
            self.profile, self.out1, self.out2 = 6, 0, 0

    def frame(self):
        """One 38-byte stream frame (doc 5.5), with no 83/84/85 byte in it."""
        rpm, mph10, boost, target, dc = pull(self.tick % PULL / PULL)
        err = target - boost
        fr = struct.pack('<h7HB6h2H5B', boost, 450, 450, 140, rpm, mph10 * 4000 // 36000, mph10,
                         INTERVAL, 2, 2500, dc, target, err // 10, err // 20, 0,
                         5000 * self.out1, 5000 * self.out2, self.out1, self.out2,
                         0x40 if boost < 1200 else 0, 0, self.profile)
        return bytes(0x82 if b in (ACK, NACK, PW_NACK) else b for b in fr)

    def run(self):
        rx = self.parser()
        next(rx)
        last_rx, partial = 0.0, False
        while True:
            now = time.monotonic()
            wait = max(0.0, self.next_frame - now) if self.streaming else 0.25
            if select.select([self.fd], [], [], wait)[0]:
                try:
                    data = os.read(self.fd, 4096)
                except (BlockingIOError, OSError):
                    data = b''
                for b in data:
                    rx.send(b)
                if data:
                    last_rx, partial = time.monotonic(), True
            now = time.monotonic()
            if partial and now - last_rx > RX_SILENCE:      # forget a half-received command
                rx = self.parser()
                next(rx)
                partial = False
            if self.streaming and now >= self.next_frame:
                self.send(self.frame() + bytes([ACK]))
                self.tick += 1
                self.next_frame += FRAME_PERIOD
                if self.next_frame < now:
                    self.next_frame = now + FRAME_PERIOD


def main():
    ap = argparse.ArgumentParser(description=__doc__.split("\n\n")[0])
    ap.add_argument('--firmware', default='6.4.5', help="firmware version major.minor.rev")
    ap.add_argument('--password', help="4-character passcode; the device starts locked")
    ap.add_argument('--fw-file', help=".cfw file whose frame counts the bootloaders expect")
    ap.add_argument('--link', default='/dev/ttyCortexSim', help="symlink to create for the pty")
    args = ap.parse_args()
    try:
        firmware = [int(x) for x in args.firmware.split('.')]
        assert len(firmware) == 3 and all(0 <= x <= 255 for x in firmware)
    except (ValueError, AssertionError):
        ap.error("--firmware must look like 6.4.5")
    if args.password is not None and len(args.password) != 4:
        ap.error("--password must have exactly 4 characters")
    password = bytes(ord(ch) & 0xFF for ch in args.password) if args.password else None
    try:
        fw_frames = cfw_frame_counts(args.fw_file) if args.fw_file else None
    except (OSError, ValueError) as e:
        ap.error(f"--fw-file {args.fw_file}: {e}")

    master, slave = os.openpty()
    tty.setraw(slave)
    os.set_blocking(master, False)
    pty_name = os.ttyname(slave)            # the slave fd stays open for the whole run
    device = Device(master, firmware, password, fw_frames)

    def stop(signum, _frame):
        raise SystemExit(0)
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    try:
        if os.path.islink(args.link):
            os.unlink(args.link)            # stale link from an earlier run
        os.symlink(pty_name, args.link)
        log(f"{args.link} -> {pty_name}, firmware {args.firmware}"
            + (", locked" if password else "") + (f", frames {fw_frames}" if fw_frames else ""))
        print(f"READY {args.link}", flush=True)
        device.run()
    finally:
        if os.path.islink(args.link) and os.readlink(args.link) == pty_name:
            os.unlink(args.link)


if __name__ == '__main__':
    main()
