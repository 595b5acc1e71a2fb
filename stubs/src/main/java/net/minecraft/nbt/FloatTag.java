// Stand-in for net.minecraft.nbt.FloatTag (Minecraft 1.20.1): a float tag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    private FloatTag(float data) {
        this.data = data;
    }

    /**
     * Always builds a new tag, while Minecraft's FloatTag.valueOf returns a shared ZERO instance
     * for 0.0F.
     */
    public static FloatTag valueOf(float data) {
        return new FloatTag(data);
    }

    @Override
    public byte getId() {
        return 5;
    }

    @Override
    public FloatTag copy() {
        return this;
    }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeFloat(data);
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
        return data + "f";
    }

    private static int floorInt(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }
}
