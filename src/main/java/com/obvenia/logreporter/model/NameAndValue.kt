/*
 * Holds a single name/value string pair, and toString labels it NameAndValueDto.
 */
package com.obvenia.logreporter.model

data class NameAndValue(
        val name: String,
        val value: String
) : BaseData() {

    override fun toString(): String {
        return "NameAndValueDto(name=$name, value=$value)"
    }

}
