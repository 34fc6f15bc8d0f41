/*
 * Enum singleton holding one shared Jackson ObjectMapper that turns objects into JSON strings.
 */
package com.gartazo.framework.component.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * JSON转换
 */
public enum JsonMapper {
    INSTANCE;

    private final ObjectMapper objectMapper = new ObjectMapper();

    public String toJson(Object obj) {
        try {
            return objectMapper.writeValueAsString(obj);
        } catch (JsonProcessingException e) {
            // Turns Jackson's checked failure into an unchecked IllegalArgumentException that
            // keeps the message and the cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }
}
