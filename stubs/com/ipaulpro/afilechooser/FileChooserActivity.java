/*
 * Stand-in for aFileChooser's FileChooserActivity, which no registry serves; written from its
 * caller only. It lists the files of the start directory (the "path" extra, else external storage)
 * whose names end in one of the extensions asked for, and returns the chosen one's Uri.
 */
package com.ipaulpro.afilechooser;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileChooserActivity extends ListActivity {
	public static final String EXTRA_FILTER_INCLUDE_EXTENSIONS = "com.ipaulpro.afilechooser.EXTRA_FILTER_INCLUDE_EXTENSIONS";
	public static final String PATH = "path";

	private final List<File> mFiles = new ArrayList<File>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(PATH);
		File directory = path != null ? new File(path) : Environment.getExternalStorageDirectory();
		List<String> extensions = getIntent().getStringArrayListExtra(EXTRA_FILTER_INCLUDE_EXTENSIONS);
		List<String> names = new ArrayList<String>();
		File[] files = directory.listFiles();
		for (File file : files != null ? files : new File[0]) {
			for (String extension : extensions) {
				if (file.isFile() && file.getName().endsWith(extension)) {
					mFiles.add(file);
					names.add(file.getName());
					break;
				}
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		setResult(RESULT_OK, new Intent().setData(Uri.fromFile(mFiles.get(position))));
		finish();
	}
}
