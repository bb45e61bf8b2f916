package com.tellavex.romantic.ringtone.ui.activity.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tellavex.romantic.ringtone.data.model.api.MoreApp
import com.tellavex.romantic.ringtone.databinding.MoreappRowListRingtoneBinding
import com.tellavex.romantic.ringtone.repository.AppDataStore
import com.tellavex.romantic.ringtone.ui.activity.main.moreapp.MoreAppItemViewModel

/**
 * The drawer's more-apps list, read from AppDataStore on each refreshItems.
 */
class MoreAppAdapter : RecyclerView.Adapter<MoreAppAdapter.MoreAppViewHolder>() {

    private val apps: MutableList<MoreApp.App?> = ArrayList()

    fun refreshItems() {
        apps.clear()
        apps.addAll(AppDataStore.getInstance().getMoreApps())
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppViewHolder {
        val binding = MoreappRowListRingtoneBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return MoreAppViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MoreAppViewHolder, position: Int) {
        holder.bind(apps[position])
    }

    override fun getItemCount(): Int = apps.size

    class MoreAppViewHolder(private val binding: MoreappRowListRingtoneBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(app: MoreApp.App?) {
            binding.setViewModel(MoreAppItemViewModel(binding.root.context, app))
            binding.executePendingBindings()
        }
    }
}
