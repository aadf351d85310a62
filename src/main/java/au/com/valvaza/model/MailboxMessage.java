/*
 * Represents a mailbox message whose display body is built lazily from payload. The payload may
 * embed a list between list markers, whose items hold components split by a third marker; getBody
 * rewrites that list into readable lines and caches the result in body.
 */
package au.com.valvaza.model;

import java.util.Date;

public class MailboxMessage {

	public long id;
	public Date date;
	public String type;
	public String payload;
	public String subject;
	public boolean isRead;
	private String body; 

	private static final String listItemSeparator = "~~!~~";
	private static final String listSeparator = "~~^~~";
	/**
	 * Escaped because String.split treats its argument as a regex, where a bare asterisk would be
	 * a quantifier.
	 */
	private static final String listItemComponentSeparator = "~~\\*~~";

	/**
	 * Computed on the first call only, so later changes to payload are not reflected. For
	 * "Hi~~^~~A~~*~~x~~*~~Ch7~~*~~8pm~~^~~Bye" the result is "Hi", a blank line, "A on Ch7 (8pm)",
	 * a blank line, then "Bye".
	 */
	public String getBody() {

		if (body == null)
		{
			body = payload;

			// search for list and format
			if (body.indexOf(listSeparator) != -1) {

				int firstOccurenceOfListDelimiter = body.indexOf(listSeparator);
				int secondOccurenceOfListDelimiter = body.lastIndexOf(listSeparator);

				// With only one list marker, the end of the list falls back to the last item
				// separator.
				if (firstOccurenceOfListDelimiter == secondOccurenceOfListDelimiter)
					secondOccurenceOfListDelimiter = body.lastIndexOf(listItemSeparator);

				// Without an item separator after the marker, the list runs to the end.
				if (secondOccurenceOfListDelimiter < firstOccurenceOfListDelimiter + listSeparator.length())
					secondOccurenceOfListDelimiter = body.length();

				String bodyStart = body.substring(0, firstOccurenceOfListDelimiter);

				// When nothing follows the end marker, the list and tail are dropped and only the
				// text before the list is kept and cached.
				if (secondOccurenceOfListDelimiter + listItemSeparator.length() >= body.length())
				{
					// no end of message
					body = bodyStart;
					return body;
				}
					
				String bodyEnd = body.substring(secondOccurenceOfListDelimiter + listItemSeparator.length()); 
				// Both markers are five characters long, so the item separator's length skips over
				// either one.
				String enumString = body.substring(firstOccurenceOfListDelimiter+ listItemSeparator.length(), secondOccurenceOfListDelimiter);
				String []enumList = enumString.split(listItemSeparator);

				String bodyMiddle = "";
				for (String item : enumList)
				{
					// split the item info in list entry
					String[] itemSubParts = item.split(listItemComponentSeparator);

					// Entries with fewer than four components are skipped; the second component is
					// never shown.
					if (itemSubParts.length > 3) {
						
						if (!bodyMiddle.equals(""))
							bodyMiddle = bodyMiddle + ",\n";
					
						bodyMiddle = bodyMiddle + itemSubParts[0] + " on ";
						bodyMiddle = bodyMiddle + itemSubParts[2]; 
						bodyMiddle = bodyMiddle + " (" + itemSubParts[3] + ")";
					}
				}
				
				body = bodyStart + "\n\n" + bodyMiddle + "\n\n" + bodyEnd;				
			}
		}
		
		return body;
	}
}
