/*
 * Holds one channel row for the program list: channel number, channel name, current program title,
 * an HD flag, an age grade and an on-air status, plus a channel ID that only some constructors
 * set. Constructors fill in defaults when values are not given: HD on, no age grade, on air.
 * Setters and getters pass values through unchanged. The GRADE_ and STAT_ constants are the codes
 * that ProgramAdapter switches on to choose icons and status text.
 */
package com.wellevel.cmbmobile.epg;

/**
 * CMB TV program(channel) data structure
 *
 */
public class Program {
	private String chnlNumber; 
	private String chnlName;
	private String programName;
	/**
	 * Every constructor assigns this field, so the false initializer never survives construction.
	 */
	private boolean isHD = false; // HD == false : SD, HD == true: HD
	/**
	 * Expected to be one of the GRADE_ constants. Nothing checks the range.
	 */
	private int ageGrade;
	/**
	 * Expected to be one of the STAT_ constants. Nothing checks the range.
	 */
	private int programStatus;
	/**
	 * Stays null when the three-argument or six-argument constructor is used, until setChnlID is
	 * called.
	 */
	private String chnlID;
	/**
	 * program age grade
	 */
	public static final int GRADE_NONE = 0;
	/**
	 * program age grade 12
	 */
	public static final int GRADE_12 = 1;
	/**
	 * program age grade 15
	 */
	public static final int GRADE_15 = 2;
	/**
	 * program age grade 19
	 */
	public static final int GRADE_19 = 3;
	/**
	 * program on air
	 */
	public static final int STAT_ON_AIR = 0;
	/**
	 * program not registered
	 */
	public static final int STAT_NOT_REG = 1;
	/**
	 * program age restricted
	 */
	public static final int STAT_RESTRICT = 2;
	
	/**
	 * Leaves chnlID null and defaults to HD, no age grade and on air.
	 */
	public Program( String chnlNumber, String chnlName, String programName)
	{
		this.chnlNumber = chnlNumber;
		this.chnlName = chnlName;
		this.programName = programName;
		this.isHD = true; // default value
		this.ageGrade = GRADE_NONE;
		this.programStatus = STAT_ON_AIR;
	}
	
	public Program( String chnlID, String chnlNumber, String chnlName, String programName){
		setChnlID(chnlID);
		this.chnlNumber = chnlNumber;
		this.chnlName = chnlName;
		this.programName = programName;
		this.isHD = true; // default value
		this.ageGrade = GRADE_NONE;
		this.programStatus = STAT_ON_AIR;
	}
	
	public Program( String chnlID, String chnlNumber, String chnlName, String programName, String bHD){
		setChnlID(chnlID);
		this.chnlNumber = chnlNumber;
		this.chnlName = chnlName;
		this.programName = programName;
		// bHD must be non-null because equals is called on it. Only the exact string "25" gives
		// HD, so "24" or "025" both give SD.
		if(bHD.equals("25")){
			this.isHD = true;
		}
		else {
			this.isHD = false;
		}
		this.ageGrade = GRADE_NONE;
		this.programStatus = STAT_ON_AIR;
	}
	
	/**
	 * Grade and status are stored as given. A value outside the constants shows no age icon and
	 * sets no status text in ProgramAdapter.
	 */
	public Program( String chnlNumber, String chnlName, String programName, boolean isHD, int ageGrade, int programStatus)
	{
		this.chnlNumber = chnlNumber;
		this.chnlName = chnlName;
		this.programName = programName;
		this.isHD = isHD;
		this.ageGrade = ageGrade;
		this.programStatus = programStatus;
	}
		public void setChnlNumber(String chnlNumber)
	{
		this.chnlNumber = chnlNumber;
	}
	public void setChnlName(String chnlName)
	{
		this.chnlName = chnlName;
	}

	public void setProgramName(String programName)
	{
		this.programName = programName;
	}

	public void setHD(boolean isHD)
	{
		this.isHD = isHD;
	}

	public void setAgeGrade(int ageGrade)
	{
		this.ageGrade = ageGrade;
	}

	public void setProgramStatus(int programStatus)
	{
		this.programStatus = programStatus;
	}
	
	public void setChnlID(String chnlID)
	{
		this.chnlID = chnlID;
	}

	public String getChnlNumber()
	{
		return chnlNumber;
	}
	
	public String getChnlName()
	{
		return chnlName;
	}
	
	public String getProgramName()
	{
		return programName;
	}
	
	public boolean isHD()
	{
		return isHD;
	}
	
	public int getAgeGrade()
	{
		return ageGrade;
	}
	
	public int getProgramStatus()
	{
		return programStatus;
	}
	
	public String getChnlID()
	{
		return this.chnlID ;
	}
}
