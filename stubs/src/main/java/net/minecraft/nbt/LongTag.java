// Stand-in for net.minecraft.nbt.LongTag (Minecraft 1.20.1): a long tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) {
        this.data = data;
    }

    /**
     * Builds a new tag on every call, whereas Minecraft's LongTag.valueOf returns cached instances
     * for small values, from -128 to 1024.
     */
    public static LongTag valueOf(long data) {
        return new LongTag(data);
    }

    @Override
    public byte getId() {
        return 4;
    }

    @Override
    public LongTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeLong(data);
    }

    @Override
    public int getAsInt() {
        return (int) (data & -1L);
    }

    @Override
    public short getAsShort() {
        return (short) ((int) (data & -1L) & 0xFFFF);
    }

    @Override
    public byte getAsByte() {
        return (byte) ((int) (data & -1L) & 0xFF);
    }

    @Override
    public double getAsDouble() {
        return data;
    }

    @Override
    public float getAsFloat() {
        return (float) data;
    }

    @Override
    public Number getAsNumber() {
        return data;
    }

    @Override
    public String getAsString() {
        return data + "L";
    }
}
