// Stand-in for DataFixerUpper's RecordCodecBuilder: builds a record codec from field decoders.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder) {
        this.decoder = decoder;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<JsonObject, F> decoder) {
        return new RecordCodecBuilder<>(decoder);
    }

    /**
     * Decodes JSON only; DataFixerUpper's codecs also encode and return failures in a DataResult,
     * not exceptions.
     */
    public static <O> Codec<O> create(Function<Instance<O>, ? extends RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return json -> record.decoder.apply(json.getAsJsonObject());
    }

    public F decode(JsonObject json) {
        return decoder.apply(json);
    }

    public static final class Instance<O> {
    }

    public static final class Mu<O> {
    }
}
