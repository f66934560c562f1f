// Stands in for the IDE host: a meta property of model objects.
package com.intellij.database.model.meta

class BasicMetaField<T>(val id: String, val autoDescribe: Boolean)
