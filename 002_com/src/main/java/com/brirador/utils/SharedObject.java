package com.brirador.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A set of named values sent to the other clients on a topic (see
 * AlgorithmManager.sendSharedObject); listeners of the topic receive it.
 */
public class SharedObject extends HashMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String topic;

    public SharedObject(String topic) {
        this.topic = topic;
    }

    public String getTopic() {
        return topic;
    }

    public String toString() {
        return "SharedObject[" + topic + "]" + super.toString();
    }
}
