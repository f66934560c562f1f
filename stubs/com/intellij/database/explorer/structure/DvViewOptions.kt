// Stands in for the IDE host: the database explorer's view options.
package com.intellij.database.explorer.structure

class DvViewOptions
