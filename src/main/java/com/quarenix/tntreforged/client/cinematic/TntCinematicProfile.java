/*
 * Holds the fixed visual settings for one explosion effect, which callers create only through the
 * nested builder. builder(shape, primaryColor) fixes the two required values, the optional setters
 * each return the same builder so calls chain, and build() copies every builder field into the
 * final fields read by the accessors. Any field the chain never sets keeps the builder's default,
 * so a profile is fully defined even from builder(...).build() alone.
 */
package com.quarenix.tntreforged.client.cinematic;

public final class TntCinematicProfile {
    private final TntCinematicShape shape;
    private final int primaryColor;
    private final int secondaryColor;
    private final int accentColor;
    private final float sizeScale;
    private final float heightScale;
    private final int density;
    private final float spin;
    private final boolean legendary;
    private final float shake;
    private final float flash;
    private final int flashColor;

    /**
     * The values are copied when build() runs, so setter calls made later on the same builder
     * leave an already built profile unchanged.
     */
    private TntCinematicProfile(Builder builder) {
        this.shape = builder.shape;
        this.primaryColor = builder.primaryColor;
        this.secondaryColor = builder.secondaryColor;
        this.accentColor = builder.accentColor;
        this.sizeScale = builder.sizeScale;
        this.heightScale = builder.heightScale;
        this.density = builder.density;
        this.spin = builder.spin;
        this.legendary = builder.legendary;
        this.shake = builder.shake;
        this.flash = builder.flash;
        this.flashColor = builder.flashColor;
    }

    public TntCinematicShape shape() { return shape; }
    public int primaryColor() { return primaryColor; }
    public int secondaryColor() { return secondaryColor; }
    public int accentColor() { return accentColor; }
    public float sizeScale() { return sizeScale; }
    public float heightScale() { return heightScale; }
    public int density() { return density; }
    public float spin() { return spin; }
    public boolean legendary() { return legendary; }
    public float shake() { return shake; }
    public float flash() { return flash; }
    public int flashColor() { return flashColor; }

    public static Builder builder(TntCinematicShape shape, int primaryColor) {
        return new Builder(shape, primaryColor);
    }

    public static final class Builder {
        private final TntCinematicShape shape;
        private final int primaryColor;
        private int secondaryColor;
        /**
         * Defaults are a 0xFFFFFF accent and flash color, size and height scale 1.0, density 90,
         * spin 0, shake 0.35, flash intensity 0 and not legendary.
         */
        private int accentColor = 0xFFFFFF;
        private float sizeScale = 1.0F;
        private float heightScale = 1.0F;
        private int density = 90;
        private float spin = 0.0F;
        private boolean legendary;
        private float shake = 0.35F;
        private float flash;
        private int flashColor = 0xFFFFFF;

        /**
         * The secondary color starts as a copy of the primary, so a chain that never calls
         * secondary() ends with both colors equal.
         */
        private Builder(TntCinematicShape shape, int primaryColor) {
            this.shape = shape;
            this.primaryColor = primaryColor;
            this.secondaryColor = primaryColor;
        }

        public Builder secondary(int value) { secondaryColor = value; return this; }
        public Builder accent(int value) { accentColor = value; return this; }
        public Builder size(float value) { sizeScale = value; return this; }
        public Builder height(float value) { heightScale = value; return this; }
        public Builder density(int value) { density = value; return this; }
        public Builder spin(float value) { spin = value; return this; }
        /**
         * The shake is raised to at least 0.75 but never lowered: the default 0.35 becomes 0.75,
         * while an earlier shake(0.9F) stays 0.9.
         */
        public Builder legendary() { legendary = true; shake = Math.max(shake, 0.75F); return this; }
        /**
         * Replaces the stored value outright, including the floor set by an earlier legendary()
         * call, so with legendary().shake(0.7F) the profile ends at 0.7.
         */
        public Builder shake(float value) { shake = value; return this; }
        /**
         * Sets intensity and color together; a profile that never calls this keeps intensity 0
         * with the default color.
         */
        public Builder flash(float intensity, int color) { flash = intensity; flashColor = color; return this; }

        public TntCinematicProfile build() {
            return new TntCinematicProfile(this);
        }
    }
}
