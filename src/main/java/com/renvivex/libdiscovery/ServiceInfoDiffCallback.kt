/*
 * Compares two ServiceInfo snapshots for DiffUtil. Items count as the same entry when equals
 * matches name, type, host and port. Their contents count as unchanged when name and type agree.
 */
package com.renvivex.libdiscovery

import androidx.recyclerview.widget.DiffUtil

class ServiceInfoDiffCallback(
    private val oldList: List<ServiceInfo>,
    private val newList: List<ServiceInfo>
) : DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition] == newList[newItemPosition]
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * Text record and action status are ignored, so changing only them does not mark a row as
     * changed.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].serviceName == newList[newItemPosition].serviceName &&
                oldList[oldItemPosition].serviceType == newList[newItemPosition].serviceType
    }
}
