// Stand-in for net.minecraft.nbt.DoubleTag (Minecraft 1.20.1): a double tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) {
        this.data = data;
    }

    /**
     * Always builds a new tag, while Minecraft's DoubleTag.valueOf returns a shared ZERO instance
     * for 0.0.
     */
    public static DoubleTag valueOf(double data) {
        return new DoubleTag(data);
    }

    @Override
    public byte getId() {
        return 6;
    }

    @Override
    public DoubleTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeDouble(data);
    }

    @Override
    public int getAsInt() {
        return floorInt(data);
    }

    @Override
    public short getAsShort() {
        return (short) (floorInt(data) & 0xFFFF);
    }

    @Override
    public byte getAsByte() {
        return (byte) (floorInt(data) & 0xFF);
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
        return data + "d";
    }

    private static int floorInt(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }
}
