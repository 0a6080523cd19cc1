// Stand-in for Minecraft's PositionedSoundInstance (SimpleSoundInstance) (not the real game): a sound event with its volume and pitch.
package net.minecraft;

public record class_1109(class_3414 sound, float volume, float pitch) {
    /** master(sound, pitch): a non-positional sound at volume 0.25, as the game's UI sounds. */
    public static class_1109 method_47978(class_3414 sound, float pitch) {
        return new class_1109(sound, 0.25F, pitch);
    }
}
