/*
 * Abstract base whose only role is to make subclasses Java Serializable.
 */
package cn.ellevel.user.common

import java.io.Serializable

abstract class SerializableBase : Serializable
