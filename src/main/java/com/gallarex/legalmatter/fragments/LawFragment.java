/*
 * Lists the current section's content, read from PartsRepository.getInstance().currentPart.
 * onViewCreated binds three RecyclerViews and creates their adapters once per view. Each onResume
 * then reads the section and calls one of the three LawView methods, which set layout managers,
 * adapters and visibility. The categories adapter receives this fragment as its LawView.
 */
package com.gallarex.legalmatter.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gallarex.legalmatter.R;
import com.gallarex.legalmatter.adapter.CategoriesAdapter;
import com.gallarex.legalmatter.adapter.PdfListAdapter;
import com.gallarex.legalmatter.adapter.PdfsAdapter;
import com.gallarex.legalmatter.model.Section;
import com.gallarex.legalmatter.model.session.PartsRepository;
import com.gallarex.legalmatter.retrofit2.WrapContentLinearLayoutManager;
import com.gallarex.legalmatter.tools.UiHelper;

/**
 * Shows the current section's subcategories and PDFs, choosing one of three layouts each time onResume()
 * runs.
 */
public final class LawFragment extends Fragment implements LawView {

    /**
     * Bound in onViewCreated, which runs before onResume reaches the show methods that use these
     * views.
     */
    private RecyclerView categoriesList;
    private RecyclerView pdfsList;
    private RecyclerView verticalPdfsList;
    private LinearLayout rootLayout;
    private CategoriesAdapter categoriesAdapter;
    private PdfsAdapter pdfsAdapter;
    private PdfListAdapter verticalPdfsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_law, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The toolbar lives in the host activity, so its title is set through UiHelper by id.
        UiHelper.setText(getActivity(), R.id.activity_main_toolbar_title, "معاملات فصلی");

        categoriesList = view.findViewById(R.id.fragment_law_recycler_categories);
        pdfsList = view.findViewById(R.id.fragment_law_recycler_pdfs);
        verticalPdfsList = view.findViewById(R.id.fragment_law_recycler_verticalpdfs);
        rootLayout = view.findViewById(R.id.fragment_law_root);
        pdfsAdapter = new PdfsAdapter(getActivity() , getFragmentManager());
        verticalPdfsAdapter = new PdfListAdapter(getActivity());
        categoriesAdapter = new CategoriesAdapter(getActivity(), LawFragment.this);
    }

    @Override
    public void onResume(){
        super.onResume();

        Section currentSection = PartsRepository.getInstance().currentPart;
        // Worked choices: 2 children and 3 pdfs shows both lists, 2 children and no pdfs shows
        // categories only, and no children with 3 pdfs shows the vertical pdf list. A section with
        // neither calls no method, so visibility stays as the layout or the last call left it.
        if (currentSection.children.size() > 0) {
            if (currentSection.pdfs.size() > 0) {
                showPdfs();
            } else {
                showCategories();
            }
        } else if (currentSection.pdfs.size() > 0) {
            showVerticalPdfs();
        }
    }

    @Override
    public void showPdfs() {
        // A new layout manager is created on every call, replacing the one set on an earlier
        // resume.
        pdfsList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        pdfsList.setAdapter(pdfsAdapter);
        pdfsList.setNestedScrollingEnabled(false);

        setupCategoriesList();
        verticalPdfsList.setVisibility(View.GONE);
        pdfsList.setVisibility(View.VISIBLE);
        categoriesList.setVisibility(View.VISIBLE);
        // This mode sets every container it needs to visible, undoing a GONE root left by
        // showVerticalPdfs.
        rootLayout.setVisibility(View.VISIBLE);

    }

    private void setupCategoriesList() {
        categoriesList.setLayoutManager(new LinearLayoutManager(getContext()));
        // Runs on each resume: the divider is added once.
        if (categoriesList.getItemDecorationCount() == 0)
            categoriesList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        categoriesList.setNestedScrollingEnabled(false);
        categoriesList.setAdapter(categoriesAdapter);
    }

    @Override
    public void showCategories() {
        // Only hides the pdf lists; the root and the category list keep whatever visibility they
        // already had.
        pdfsList.setVisibility(View.GONE);
        verticalPdfsList.setVisibility(View.GONE);
        setupCategoriesList();
    }

    @Override
    public void showVerticalPdfs() {
        // Hides the root layout and shows only the separate pdf list, which gets a horizontal
        // layout manager.
        rootLayout.setVisibility(View.GONE);
        verticalPdfsList.setVisibility(View.VISIBLE);
        verticalPdfsList.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        verticalPdfsList.setAdapter(verticalPdfsAdapter);
        verticalPdfsList.setNestedScrollingEnabled(false);
    }

}
