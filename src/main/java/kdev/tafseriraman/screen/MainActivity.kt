/*
 * Home screen that lists surahs from SurahListViewModel in a vertical RecyclerView. Tapping a
 * surah starts DetailActivity with its number, and the search button starts SearchActivity; both
 * go through startScreen.
 */
package kdev.tafseriraman.screen

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kdev.tafseriraman.R
import kdev.tafseriraman.a.HomeAdapter
import kdev.tafseriraman.a.OnSurahClickListener
import kdev.tafseriraman.screen.base.BaseActivity
import kdev.tafseriraman.screen.viewmodel.SurahListViewModel
import kdev.tafseriraman.ui.TypefaceCache
import kdev.tafseriraman.ui.startScreen

class MainActivity : BaseActivity(), OnSurahClickListener
{
    private lateinit var mainViewModel: SurahListViewModel

    private lateinit var suratListView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // The open and close transition is applied as the screen starts, before the layout is set.
        overridePendingTransition(R.anim.open, R.anim.close)
        setContentView(R.layout.activity_main)

        // The view model is created first because initSuratList observes it.
        initViewModel()

        initToolbar()

        initSuratList()
    }

    private fun initToolbar()
    {
        val titleToolbar: TextView = findViewById(R.id.title_toolbar)
        val searchButton: ImageView = findViewById(R.id.btn_search)

        titleToolbar.typeface = TypefaceCache.loadTtf("Bahij-Yakout-Bold", assets)

        searchButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View?)
            {
                val intent = Intent(this@MainActivity, SearchActivity::class.java)
                startScreen(this@MainActivity, intent)
            }
        })
    }

    private fun initSuratList()
    {
        suratListView = findViewById(R.id.surat_list)

        suratListView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        mainViewModel.getSurahs().observe(this, Observer { surahList ->

            surahList ?: return@Observer

            // Null lists are skipped above. Each non-null list builds a new HomeAdapter, which
            // reports surah taps back to this activity through onSurahClick.
            suratListView.adapter = HomeAdapter(this, surahList, this)
        })
    }

    private fun initViewModel()
    {
        mainViewModel = ViewModelProviders.of(this).get(SurahListViewModel::class.java)
    }

    override fun onSurahClick(suratId: Int)
    {
        val intent = Intent(this, DetailActivity::class.java)

        // The surah number is sent under "b1", where DetailActivity reads it. Without it
        // DetailActivity gets -1 and closes.
        intent.putExtra("b1", suratId)

        startScreen(this, intent)
    }
}
