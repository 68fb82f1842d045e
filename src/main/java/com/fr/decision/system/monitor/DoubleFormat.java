/*
 * Plugs into Jackson as a JsonSerializer for Double values and writes a rounded BigDecimal in
 * place of the raw double.
 */
package com.fr.decision.system.monitor;

import com.fr.third.fasterxml.jackson.core.JsonGenerator;
import com.fr.third.fasterxml.jackson.databind.JsonSerializer;
import com.fr.third.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 序列化时把double保留两位小数
 */
public class DoubleFormat extends JsonSerializer<Double> {
    private static final int SCALE = 2;

    @Override
    public void serialize(Double value, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // valueOf goes through Double.toString, so 2.675 becomes 2.68 rather than 2.67, and 1.5 is
        // written as 1.50.
        gen.writeNumber(BigDecimal.valueOf(value).setScale(SCALE, RoundingMode.HALF_UP));
    }
}
