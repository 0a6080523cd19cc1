// Stand-in for Minecraft's PacketCodec (StreamCodec) (not the real game): writes a value into a buffer and reads it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56431(V value) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return value;
            }

            // Encoding ignores the given value in this stub, unlike Minecraft's unit codec, which
            // throws when it is not equal to the fixed value.
            @Override
            public void encode(B buf, V ignored) {
            }
        };
    }

    static <B, V> class_9139<B, V> method_56437(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return method_56437((buf, value) -> encoder.accept(value, buf), decoder);
    }
}
