package au.com.velriria.activities.movies;

import android.widget.SectionIndexer;

import au.com.valvaza.model.VideoOnDemand;

// Sections the movies by the first letter of their titles; titles that start with no listed letter
// go into the first section. It reads the array as it stands, so a later sort of it is followed.
public class MovieIndexer implements SectionIndexer
{
	private final VideoOnDemand[] movies;
	private final String letters;
	private final String[] sections;

	public MovieIndexer(VideoOnDemand[] movies, String letters)
	{
		this.movies = movies;
		this.letters = letters;
		sections = new String[letters.length()];
		for (int i = 0; i < sections.length; i++) {
			sections[i] = String.valueOf(letters.charAt(i));
		}
	}

	@Override
	public Object[] getSections()
	{
		return sections;
	}

	@Override
	public int getPositionForSection(int section)
	{
		for (int i = 0; i < movies.length; i++) {
			if (getSectionForPosition(i) >= section) {
				return i;
			}
		}
		return Math.max(movies.length - 1, 0);
	}

	@Override
	public int getSectionForPosition(int position)
	{
		String title = movies[position].title;
		int section = title == null || title.isEmpty() ? -1 : letters.indexOf(Character.toUpperCase(title.charAt(0)));
		return Math.max(section, 0);
	}
}
