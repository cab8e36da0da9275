package veltevan.Installation;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Properties;

import tool.Tool;

/**
 * Wizard step rules read from a properties file that maps a free drive count to a list of (type,
 * spare, raid) index triples.
 */
class InstallwizardSetting  extends Properties {
	InputStream in = null;
	int ldStatus, ldState,raidlev;
	/**
	 * Each constructor loads its rules file from the classpath next to this class; an IO failure
	 * is only logged and leaves the table empty.
	 */
	int StepTag = -1;
	boolean haveInstallType,havaSpare;
	public InstallwizardSetting(String file) {
		try {
			this.load(InstallwizardSetting.class.getResource(file).openStream());
		} catch ( java.io.IOException e ) {
		    Tool.printDebugMsg(e);
		    e.printStackTrace();
		}
	}
	public InstallwizardSetting() {
		try {
			this.load(InstallwizardSetting.class.getResource("InstallWizardSetting.def").openStream());
		} catch ( java.io.IOException e ) {
		    Tool.printDebugMsg(e);
		    e.printStackTrace();
		}
	}

	// raidlevel,	typeIdx			1,-1,-1
	//				spareIdx		2, 0,-1


	/**
	 * to get the current step, if it need extra step or not
	 * @param stepTag      indiclte the current step, 1=installation type, 2=spare policy, 3=raid level
	 * @param drivesNo     the number of available free drives
	 * @param typeIdx      the idx of installation type    ( >0 )
	 * @param spareIdx     the idx of spare policy         ( -1 ) , ( >=0 )
	 * @return -2          the index range when index at out of range ( this is impossible !)
	 *         -1          indicate enable the next button, it's not the final page
	 *         others      for certain the current step of wizard, remain the user must select a RAID level to the end
	 *         0           for certain the curent wizard is the final
	 */
	public int setWizardPresent(int stepTag, int drivesNo, int typeIdx, int spareIdx) {
		/*
		 * a drive count over the max. no. of drives uses the entry of the max. no.
		 */
		if (drivesNo >= 4) {
			// A count of 4 or more uses the key "4", so the file needs keys up to 4. A missing key
			// gives a null value, and the StringReader then throws.
			drivesNo = 4;
		}

		String vs = getProperty(Integer.toString(drivesNo));

		StreamTokenizer list = new StreamTokenizer(new StringReader(vs));

		int p = 0;
		int[] num = new int[ 3 ];
		byte c = 0;
		// The first matching triple sets the result, and the loop stops as soon as rValue is no
		// longer -2.
		int rValue = -2;   // the index range when index at out of range
		try {
			int type;
			while( ((type = list.nextToken()) != StreamTokenizer.TT_EOF) && (rValue == -2) ) {

				switch( type ) {
					case StreamTokenizer.TT_NUMBER: 	// parsing numbers
						// Each number goes into the slot of its position within the current
						// triple. A fourth number in one group overwrites slot 2, because c never
						// goes past 2.
						num[ c ] = (int)list.nval;
						break;

					case StreamTokenizer.TT_WORD:   	// words are ignored
						break;

					default:                        	// parsing symbols
						char w = (char)list.ttype;
						if ( w == '(' ) {               // track nesting depth of ( )
							p++;
							break;
						}

						if ( w == ',' || w == ')' ) {
							if (w == ')') p--;
							/*
							 * when number of parentheses in matched, this is the result of
							 * installation wizard, in this version we need to finish this job,
							 * so we need to output the correct answer.
							 */
							if (p == 0) {
								switch (stepTag){
									case 1:
										// Step 1: a type index of -1 means there is no type choice
										// and the wizard goes on to the next page; any other value
										// means this is the last page.
										if (num[0] == -1) {
											rValue = -1;
										} else {
											rValue = 0;
										}
										break;
									/*
									 * if idx of spare policy ( -1 -> no support, >=0 -> have , 1~n -> default) ) is equal with last
									 * selected , go next, if not go more choice !
									 * the user maybe select ( 1 ) -> default
									 */
									case 2:
										// Step 2: a spare index of -1 means there is no spare
										// choice; otherwise the result is the last page only when
										// the type index matches the one the user chose.
										if (num[1] != -1) {
											if ((num[0] == typeIdx) && (num[1] != -1)) {
												rValue = 0;
											}
										} else {
											rValue = -1;
										}
										break;

									case 3:
								/*
								 * maybe the spare policy is not support (-1) then we can go next step
								 * if the sparePlicy index is >=0 mens have three steps
								 * the -1 is only when current step is last step ( -1 is only one of last step)
								 */
										if ((num[2] != -1)) {
											if(num[0] != -1 && num[1] != -1) {
												// Step 3 returns the raid level of the first triple
												// whose type and spare indexes match the user's
												// choice, with -1 in the file matching any choice.
												if((num[0] == typeIdx) && (num[1] == spareIdx) ) rValue = num[2];
											} else if(num[0] == -1 && num[1] == -1 ) {
												rValue = num[2];
											} else if((num[0] == -1)&&(num[1] != -1)){
												if((num[1] == spareIdx) ) rValue = num[2];
											} else {
												if(num[0] != -1 && num[1] == -1) {
													if((num[0] == typeIdx) ) rValue = num[2];
												}
											}
										} else {
											rValue = -1;
										}
										break;
								}
							}
							if (w == ')') {
								// Once ')' closes a triple, the slots and the position are reset
								// so the next triple starts empty.
								c = 0;
								num[0] = num[1] = num[2] = 0;
							} else if (w == ',') {
								switch (c) {
									case 0:
										c = 1;
										break;
									case 1:
										c = 2;
										break;
								}
							}
						}
						break;
				}
			}
		} catch ( IOException e ) {
		    Tool.printDebugMsg(e);
		    e.printStackTrace();
		}
		return rValue;
  	}
 }
