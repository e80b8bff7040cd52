/*
 * Lazily builds one shared Jackson ObjectMapper that ignores unknown JSON properties when
 * deserializing.
 */
package cn.ellevel.user.common.util;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 使用Jackson JSON处理工具包的封装
 */
class JsonMapper {

    private volatile static ObjectMapper mapper;

    private JsonMapper() {
        // do nothing.
    }

    /**
     * Double-checked locking: the volatile field lets readers skip the lock once it is set, and
     * the second null test inside the lock stops two threads from each creating a mapper.
     */
    public static ObjectMapper getMapper() {
        if (mapper == null) {
            synchronized (ObjectMapper.class) {
                if (mapper == null) {
                    mapper = new ObjectMapper();
                    // 反序列化时忽略未知属性
                    mapper.disable(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES);
                    mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                }
            }
        }
        return mapper;
    }

}
