// Stands in for the IDE host: a column-like model object.
package com.intellij.database.model.basic

interface BasicLikeColumn
