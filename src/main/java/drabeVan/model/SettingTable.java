package drabeVan.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A declarative table of the settings in a flash setup block.
 *
 * <p>Every setting is described once - offset, size, number of elements, stride,
 * storage conversion and the accessors that read/write the value. The generic
 * code in {@link #store(byte[], int, Object, int)} and
 * {@link #load(byte[], int, Object, int)} then drives the whole block from it.
 */
final class SettingTable<D>
{
    /** One row of the table. */
    static final class Setting<D>
    {
        final String name;
        final int offset;
        /**
         * Width in bytes of one element in flash. Only 1, 2 and 4 are accepted by write and read;
         * any other size throws IllegalArgumentException when the block is stored or loaded.
         */
        final int size;
        final int count;
        /**
         * Byte distance between elements. Element i sits at offset + i * stride, so offset 10 with
         * stride 2 puts element 3 at 16, before the block offset is added.
         */
        final int stride;
        final ConversionFor<D> conversion;
        /**
         * Mode-dependent rows are loaded in the second pass, after every fixed-conversion row.
         */
        final boolean modeDependent;

        final Getter<D> get;
        final Setter<D> set;

        Setting(String name, int offset, int size, int count, int stride,
            ConversionFor<D> conversion, boolean modeDependent,
            Getter<D> get, Setter<D> set)
        {
            this.name = name;
            this.offset = offset;
            this.size = size;
            this.count = count;
            this.stride = stride;
            this.conversion = conversion;
            this.modeDependent = modeDependent;
            this.get = get;
            this.set = set;
        }
    }

    /** How a setting's value is converted between its in-memory form and its flash form. */
    enum Conversion
    {
        /**
         * The int cast truncates toward zero, so 2.9 stores as 2 and -2.9 as -2.
         */
        WHOLE
        {
            @Override int store(double v) { return (int) v; }
            @Override double load(int v) { return v; }
        },
        HUNDREDTHS
        {
            @Override int store(double v) { return CalcRoutines.toHundredths(v); }
            @Override double load(int v) { return CalcRoutines.doIntToDouble(v); }
        },
        TIMES_100
        {
            @Override int store(double v) { return (int) v * 100; }
            @Override double load(int v) { return v / 100; }
        },
        BOOST
        {
            @Override int store(double v) { return CalcRoutines.doBoostToADC(v); }
            @Override double load(int v) { return CalcRoutines.doADCToBoost(v); }
        },
        DUTY_CYCLE
        {
            @Override int store(double v) { return CalcRoutines.doDCtoTCCR(v); }
            @Override double load(int v) { return CalcRoutines.doTCCRtoDC(v); }
        };

        abstract int store(double inMemory);
        abstract double load(int raw);
    }

    /**
     * Chooses the conversion for a setting from the data object and the
     * {@code profile} value passed to store/load.
     */
    interface ConversionFor<D>
    {
        Conversion of(D d, int profile);
    }

    /** Reads one element of a (possibly single-valued) setting. */
    interface Getter<D>
    {
        double get(D d, int profile, int index);
    }

    /** Writes one element of a (possibly single-valued) setting. */
    interface Setter<D>
    {
        void set(D d, int profile, int index, double value);
    }

    private final List<Setting<D>> settings = new ArrayList<Setting<D>>();

    /** Adds a single-valued setting. */
    SettingTable<D> add(String name, int offset, int size, Conversion conversion,
        Getter<D> get, Setter<D> set)
    {
        // A single value is count 1. Its stride is only ever multiplied by index 0, so size merely
        // fills the slot.
        return add(name, offset, size, 1, size, conversion, get, set);
    }

    /** Adds an array setting. */
    SettingTable<D> add(String name, int offset, int size, int count, int stride,
        Conversion conversion, Getter<D> get, Setter<D> set)
    {
        // The fixed conversion is wrapped so store and load can treat every row through
        // ConversionFor. The data object and profile are ignored.
        settings.add(new Setting<D>(name, offset, size, count, stride,
            new ConversionFor<D>()
            {
                @Override
                public Conversion of(D d, int profile) { return conversion; }
            },
            false, get, set));
        return this;
    }

    /** Adds a setting whose conversion is chosen per call by {@code conversion}. */
    SettingTable<D> addModeDependent(String name, int offset, int size, int count, int stride,
        ConversionFor<D> conversion, Getter<D> get, Setter<D> set)
    {
        settings.add(new Setting<D>(name, offset, size, count, stride, conversion,
            true, get, set));
        return this;
    }

    /**
     * Writes every setting's data into the setup block. {@code offset} is added to
     * every setting's own offset.
     */
    void store(byte[] data, int offset, D d, int profile)
    {
        for (Setting<D> s : settings)
        {
            // The conversion is chosen once per row, so every element of an array uses the same
            // one.
            Conversion conversion = s.conversion.of(d, profile);
            // Nothing here checks that rows fit in data or that they do not overlap.
            for (int i = 0; i < s.count; i++)
                write(data, offset + s.offset + i * s.stride, s.size,
                    conversion.store(s.get.get(d, profile, i)));
        }
    }

    /**
     * Reads every setting's data out of the setup block. Settings with a fixed
     * conversion are loaded first, so a {@link ConversionFor} can look at
     * already-loaded values to choose the conversion.
     */
    void load(byte[] data, int offset, D d, int profile)
    {
        // Each pass walks the rows in the order they were added.
        for (boolean modeDependent : new boolean[] {false, true})
            for (Setting<D> s : settings)
            {
                if (s.modeDependent != modeDependent)
                    continue;
                // This runs only in the second pass, so it can read every fixed-conversion value.
                // Other mode-dependent values are set only if their rows come earlier in the
                // table.
                Conversion conversion = s.conversion.of(d, profile);
                for (int i = 0; i < s.count; i++)
                    s.set.set(d, profile, i, conversion.load(
                        read(data, offset + s.offset + i * s.stride, s.size)));
            }
    }

    /** The settings, read-only. */
    List<Setting<D>> settings()
    {
        // This is a view: rows added later appear in it, but the list cannot be changed through
        // it.
        return java.util.Collections.unmodifiableList(settings);
    }

    /**
     * The width comes from the row's size.
     */
    private static void write(byte[] data, int offset, int size, int value)
    {
        switch (size)
        {
            case 1: ByteFields.writeByte(data, offset, value); break;
            case 2: ByteFields.write2(data, offset, value); break;
            case 4: ByteFields.write4(data, offset, value); break;
            default: throw new IllegalArgumentException("size " + size);
        }
    }

    private static int read(byte[] data, int offset, int size)
    {
        switch (size)
        {
            case 1: return ByteFields.readByte(data, offset);
            case 2: return ByteFields.read2(data, offset);
            case 4: return ByteFields.read4(data, offset);
            default: throw new IllegalArgumentException("size " + size);
        }
    }
}
