/*
 * Parses a text sprite description from a resource into an array of animations. Lines are read one
 * by one with comments stripped. IMAGE lines register source images by id, MODULES blocks cut
 * regions from them, FRAME blocks group regions into part sets, and ANIM blocks chain part sets
 * into animations. Each block looks up ids in the tables that earlier blocks filled, so the file
 * must define them in that order.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public final class SpriteSheetLoader {
	/**
	 * Filled by load in the order the ANIM blocks appear, and replaced on each call.
	 */
	public Animation[] sprites;
	
	public final void load(String fileName) {
		InputStreamReader isr = new InputStreamReader(getClass().getResourceAsStream(fileName));
		String str;
		String[] tokens;
		Hashtable imageInfo = new Hashtable();
		Hashtable imageFrame = new Hashtable();
		Hashtable partSet = new Hashtable();
		Vector animation = new Vector();

		try {
			while((str = readLine(isr)) != null) {
				if(str.indexOf("IMAGE 0x") != -1) {
					tokens = split(str, " ");
					// The id token loses its first three characters before hex parsing, so
					// "0x1005" gives 5.
					int idImg = Integer.parseInt(tokens[1].substring(3), 16);
					int start;
					// The scan from the ".png" position back to the last backslash keeps only the
					// file name, so gfx\hero.png gives hero.png. With no backslash, everything
					// before ".png" is kept from index 0.
					int end = start = tokens[2].indexOf(".png");
					// strip the directory part of the path
					for(; start > 0; start--) {
						if(tokens[2].charAt(start) == '\\') {
							start ++;
							break;
						}
					}
					String path = tokens[2].substring(start, end + 4);
					int colorKey = Integer.parseInt(tokens[4].substring(2), 16);
					StringUtil imgInfo = new StringUtil(idImg, path, colorKey);
					imageInfo.put(new Integer(idImg), imgInfo);
				}
				else if (str.indexOf("MODULES") != -1) {
					while(true) {
						str = readLine(isr);
						// Module lines hold the id, then the image id, x, y, width and height in
						// tokens 3 to 7. The image id here is parsed as a decimal number.
						if(str.indexOf("MD 0x1") != -1) {
							tokens = split(str, " ");
							String idMdl = tokens[1];
							int imgId = Integer.parseInt(tokens[3]);
							int x = Integer.parseInt(tokens[4]);
							int y = Integer.parseInt(tokens[5]);
							int w = Integer.parseInt(tokens[6]);
							int h = Integer.parseInt(tokens[7]);
							ImageFrame imgFrame = new ImageFrame(null, (StringUtil)imageInfo.get(new Integer(imgId)), x, y, w, h);
							imageFrame.put(idMdl, imgFrame);
						}
						else if(str.indexOf("}") != -1) {
							// Image entries are dropped when a MODULES block closes, so modules in
							// a later block cannot refer to earlier images.
							imageInfo.clear();
							break;
						}
					}
				}
				else if (str.indexOf("FRAME") != -1) {
					String idPSet = null;
					Vector pSetVector = new Vector();
					while(true) {
						str = readLine(isr);
						// The id test runs first, so any line containing 0x2 is taken as the part
						// set id rather than as a part.
						if(str.indexOf("0x2") != -1) {
							idPSet = str;
						}
						else if(str.indexOf("FM 0x1") != -1) {
							tokens = split(str, " ");
							String idImgFrame = tokens[1];
							int x = Integer.parseInt(tokens[2]); 
							int y = Integer.parseInt(tokens[3]); 
							int mirror = 0x0000;
							// Flag words after the position are ORed together: FLIP_X is 1, FLIP_Y
							// 2 and ROT_90 4, so FLIP_X FLIP_Y gives 3.
							for(int i = 4; i < tokens.length; i ++) {
								if(tokens[i].indexOf("FLIP_X") != -1) {
									mirror |= 0x0001;
								}
								else if(tokens[i].indexOf("FLIP_Y") != -1) {
									mirror |= 0x0002;
								}
								else if(tokens[i].indexOf("ROT_90") != -1) {
									mirror |= 0x0004;
								}
							}
							// An unknown module id gives null from the table; the Frame
							// constructor then throws, which ends parsing at the catch below.
							Frame pSetObject = new Frame((ImageFrame)imageFrame.get(idImgFrame), x, y, mirror);
							pSetVector.addElement(pSetObject);
						}
						else if(str.indexOf("}") != -1) {
							Frame[] pSetStaticVector = new Frame[pSetVector.size()];
							for(int i = pSetStaticVector.length; --i >= 0; ) {
								pSetStaticVector[i] = (Frame)pSetVector.elementAt(i);
							}
							PartSet pSet = new PartSet(null, pSetStaticVector);
							// The key is the whole trimmed id line, and an AF line's token 1 must
							// match it exactly.
							partSet.put(idPSet, pSet);
							break;
						}
					}
				}
				else if(str.indexOf("ANIM") != -1) {
					Vector frame = new Vector();
					while(true) {
						str = readLine(isr);
						if(str.indexOf("0x3") != -1) {
							// the animation id line carries nothing to store
						}
						else if(str.indexOf("AF 0x2") != -1) {
							tokens = split(str, " ");
							String idPSetAnim = tokens[1];
							int period = Integer.parseInt(tokens[2]); 
							int dx = Integer.parseInt(tokens[3]); 
							int dy = Integer.parseInt(tokens[4]); 
							int mirror = 0x0000;
							for(int i = 5; i < tokens.length; i ++) {
								if(tokens[i].indexOf("FLIP_X") != -1) {
									mirror |= 0x0001;
								}
								else if(tokens[i].indexOf("FLIP_Y") != -1) {
									mirror |= 0x0002;
								}
								else if(tokens[i].indexOf("ROT_90") != -1) {
									mirror |= 0x0004;
								}
							}
							AnimFrame afObject = new AnimFrame((PartSet)partSet.get(idPSetAnim), period, dx, dy, mirror);
							frame.addElement(afObject);
						}
						else if(str.indexOf("}") != -1) {
							AnimFrame[] animFrameArr = new AnimFrame[frame.size()];
							for(int i = animFrameArr.length; --i >= 0; ) {
								animFrameArr[i] = (AnimFrame)frame.elementAt(i);
							}
							Animation afObject = new Animation(null, animFrameArr);
							// Animations are appended in file order, which becomes their index in
							// sprites.
							animation.addElement(afObject);
							break;
						}
					}
				}
			}
		} 
		catch (Exception e) {
			// Any failure ends parsing here, including a block still open at the end of the
			// stream, where readLine returns null.
			e.printStackTrace();
		} finally {
			try {
				isr.close();
			} catch (IOException ie) {
				ie.printStackTrace();
			}

			// This also runs after an error, so sprites holds the animations completed so far.
			imageFrame.clear();
			partSet.clear();
			int len = animation.size();
			sprites = new Animation[len];
			for(int i = 0; i < len; i ++) {
				sprites[i] = (Animation)animation.elementAt(i);
			}
			animation.removeAllElements();

		}
	}


	/**
	 * Returns null only when the stream is already at its end. Otherwise it returns one trimmed
	 * line with '\r' dropped, tabs turned into spaces and comments removed.
	 */
	private static String readLine(InputStreamReader isr) throws IOException {
		int ch;
		int bsl;

		if((ch = isr.read()) == -1 )
			return null;

		StringBuffer sb = new StringBuffer();

		while(ch != -1 && ch != '\n') {
			if(ch == '/') {
				// A '/' right before a line end or the stream end is kept and ends the line.
				if((bsl = isr.read()) == -1 || bsl == '\n' || bsl == '\r') {
					sb.append((char) ch);
					break;
				}
				else if(bsl == '/') {
					// line comment: skip to the end of the line
					ch = isr.read();
					while ( true ) {
						if (ch == -1 || ch == '\n' || ch == '\r')
							break;
						ch = isr.read();
					}
					// When a "//" comment ends in CRLF, the '\n' is still unread, so the next call
					// returns an empty string, which every test in load passes over.
					break;
				}
				else if( bsl == '*') {
					// block comment: skip until "*/" or the end of the line
					bsl = isr.read();
					while (bsl != -1 && bsl != '\n' && bsl != '\r'
							&& ((bsl = isr.read()) != '*'
								|| (bsl = isr.read()) != -1 && bsl != '\n' && bsl != '\r' && bsl != '/')) {
					}
				}
				else
					sb.append((char) ch);
			}
			else if(ch != '\r')
				sb.append((char) (ch == '\t' ? ' ' :ch));
			ch = isr.read();
		}

		String line = sb.toString().trim();

		return line;
	}

	/**
	 * Empty pieces are kept, so two spaces in a row give an empty token and shift the indexes that
	 * load reads.
	 */
	private static String[] split(String line, String separator) {
		Vector tokens = new Vector();
		int idx;
		while ((idx = line.indexOf(separator)) >= 0)
		{
			tokens.addElement(line.substring(0, idx));
			line = line.substring(idx + separator.length());
		}
		tokens.addElement(line);

		String[] tokenArray = new String[tokens.size()];
		if (tokens.size() > 0)
		{
			for (int i = 0; i < tokens.size(); i++)
			{
				tokenArray[i] = (String)tokens.elementAt(i);
			}
		}
		return tokenArray;
	}
}
