/*
 * Stand-in for aFileDialog's FileChooserActivity (ar.com.daidalos.afiledialog), which no registry
 * serves: written for this project from its callers. It lists the folders and files of
 * INPUT_START_FOLDER (files filtered by the INPUT_REGEX_FILTER regular expression), opens a
 * folder on a tap, and returns a tapped file as a File in OUTPUT_FILE_OBJECT, after a yes/no
 * question when INPUT_SHOW_CONFIRMATION_ON_SELECT is set.
 */
package ar.com.daidalos.afiledialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

public class FileChooserActivity extends Activity {

	public static final String INPUT_START_FOLDER = "input_start_folder";
	public static final String INPUT_REGEX_FILTER = "input_regex_filter";
	public static final String INPUT_SHOW_ONLY_SELECTABLE = "input_show_only_selectable";
	public static final String INPUT_SHOW_CONFIRMATION_ON_SELECT = "input_show_confirmation_on_select";
	public static final String OUTPUT_FILE_OBJECT = "output_file_object";
	public static final String OUTPUT_NEW_FILE_NAME = "output_new_file_name";

	private String filter;
	private boolean onlySelectable;
	private boolean confirm;
	private File folder;
	private final List<File> entries = new ArrayList<File>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		filter = intent.getStringExtra(INPUT_REGEX_FILTER);
		onlySelectable = intent.getBooleanExtra(INPUT_SHOW_ONLY_SELECTABLE, false);
		confirm = intent.getBooleanExtra(INPUT_SHOW_CONFIRMATION_ON_SELECT, false);
		String start = intent.getStringExtra(INPUT_START_FOLDER);
		folder = start == null ? Environment.getExternalStorageDirectory() : new File(start);
		if (!folder.isDirectory()) folder = Environment.getExternalStorageDirectory();

		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = entries.get(position);
				if (file.isDirectory()) {
					folder = file;
					fill();
				} else if (isSelectable(file)) {
					choose(file);
				}
			}
		});
		setContentView(list);
		fill();
	}

	private boolean isSelectable(File file) {
		return filter == null || file.getName().matches(filter);
	}

	/** The parent folder first (as ".."), then the folders, then the files, each by name. */
	private void fill() {
		entries.clear();
		adapter.clear();
		if (folder.getParentFile() != null) {
			entries.add(folder.getParentFile());
			adapter.add("..");
		}
		File[] files = folder.listFiles();
		if (files == null) files = new File[0];
		Arrays.sort(files);
		for (File f : files) {
			if (f.isDirectory()) {
				entries.add(f);
				adapter.add(f.getName() + "/");
			}
		}
		for (File f : files) {
			if (f.isFile() && (!onlySelectable || isSelectable(f))) {
				entries.add(f);
				adapter.add(f.getName());
			}
		}
		setTitle(folder.getAbsolutePath());
	}

	private void choose(final File file) {
		if (!confirm) {
			returnFile(file);
			return;
		}
		new AlertDialog.Builder(this).setTitle(file.getName())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						returnFile(file);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void returnFile(File file) {
		Intent result = new Intent();
		result.putExtra(OUTPUT_FILE_OBJECT, file);
		setResult(RESULT_OK, result);
		finish();
	}
}
