/*
 * Turns a recognized utterance into a CommandData. toCommandData lowercases and trims the text,
 * then tries an exact key-phrase lookup in stringMap; if that fails it hands the text to
 * patternMatch, which walks a fixed chain of regexes and stops at the first hit. Number phrases
 * after channel or volume are converted by DiscreteWordToNumber, one digit word at a time, and,
 * for volume only, by NaturalWordToNumber for tens and scale words; both rest on getValue.
 * VoicetoKeyMap maps the resulting command to a KeyCode value. isValidCommand and containsCommand
 * let callers test raw text or parsed data without the full parse.
 */
package com.wellevel.cmbmobile.speech;

import android.app.Activity;

import com.wellevel.cmbmobile.KeyCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseSpeech
{



    private static final String AND       = "and";
    private static final String HUNDRED   = "hundred";
    private static final String THOUSAND  = "thousand";
    private static final String MILLION   = "million";
    private static final String LAKH      = "lakh";
    private static final String CRORE     = "crore";
    
    public static final int SPEECH_RECOGNITION_CODE = 1024;

    /**
     * Index equals value, so getValue returns the position of a match: "seven" sits at 7.
     */
    private static final String[] NUMTO20 = {
        "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", 
        "nine", "ten", "eleven", "twelve", "thirteen", "fourteen",
        "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty"
    };
    
    /**
     * Index times ten gives the value: "forty" at index 4 yields 40. The entries for zero, ten and
     * twenty are only reached if NUMTO20 has not already matched them, which it always has.
     */
    private static final String[] TYS = {
        "zero", "ten", "twenty", "thirty", "forty", "fifty", "sixty", 
        "seventy", "eighty", "ninety"
    };


    /************* Voice commands which can be processed **********************/
    public static  enum VoiceCommands { None, VolumeJump, VolumeUp, VolumeDown, ChannelJump, 
        ChannelUp, ChannelDown, ChannelBack, ChannelRandom, Up, Down,
        Left, Right, OK, Back, Scan, PowerOff, PowerOn, Home, Menu,
        Mute, Play, Pause, Stop, Rewind, Forward, Launch, Search };
    
    /**
     * Result holder filled by toCommandData. cmd is the recognized command. value carries the
     * channel or volume number for the jump commands and stays -1 otherwise. dataList carries
     * launch targets or search text.
     */
    public static class CommandData
    {
        public VoiceCommands cmd;
        public int           value;
        public ArrayList<String> dataList;
        
        public CommandData()
        {
            cmd = VoiceCommands.None;
            value = -1;
            dataList = new ArrayList<String>();
        }
    };
    
    /************* Key phrases which are supported *****************************/
    public static final String[] VStrings = {
        "volume up", "volume down", "up", "down", "left", "right",  "go", "open",
        "back", "channel up", "channel down", 
    };
    
    /**
     * Keyed by the lowercase phrases in VStrings, and looked up with the whole trimmed utterance,
     * so "volume up" hits but "volume up please" does not. Both "go" and "open" map to OK, so an
     * exact "open" selects OK, while "open settings" misses here and reaches the launch pattern.
     */
    public static HashMap<String, VoiceCommands>stringMap;
    
    static
    {
        stringMap = new HashMap<String, VoiceCommands>();
        stringMap.put(VStrings[0], VoiceCommands.VolumeUp);
        stringMap.put(VStrings[1], VoiceCommands.VolumeDown);
        stringMap.put(VStrings[2], VoiceCommands.Up);
        stringMap.put(VStrings[3], VoiceCommands.Down);
        stringMap.put(VStrings[4], VoiceCommands.Left);
        stringMap.put(VStrings[5], VoiceCommands.Right);
        stringMap.put(VStrings[6], VoiceCommands.OK);
        stringMap.put(VStrings[7], VoiceCommands.OK);
        stringMap.put(VStrings[8], VoiceCommands.Back);
        stringMap.put(VStrings[9], VoiceCommands.ChannelUp);
        stringMap.put(VStrings[10], VoiceCommands.ChannelDown);
    }
    
    /**
     * Only cmd is reset before parsing; value and dataList are written only by the matching branch
     * of patternMatch. An exact key phrase wins over every pattern. An empty or all-space
     * utterance leaves cmd as None, because patternMatch returns at once on empty input.
     */
    public static void toCommandData(String command, CommandData cmdData,Activity objActivity)
    {
    	command = command.toLowerCase(Locale.getDefault()).trim();
        cmdData.cmd = VoiceCommands.None;
        VoiceCommands vCmd = stringMap.get(command);
        if (vCmd == null)
            patternMatch(command, cmdData);
        else
            cmdData.cmd = vCmd;
    }

    /*convert the voice command into a Linux input key code*/
    public static short VoicetoKeyMap(VoiceCommands command)
    {
        // Commands without a case, such as Launch or Search, keep KEY_NONE (-1).
        short cmd = KeyCode.KEY_NONE;
        // VolumeJump and ChannelJump also end as KEY_NONE, since their number travels in
        // CommandData.value rather than as a key. Back and ChannelBack share KEY_BACK, and PowerOn
        // and PowerOff both send the single KEY_POWER key.
        switch (command)
        {
            case VolumeUp:
            	cmd = KeyCode.KEY_VOLUMEUP;
                break;
            case VolumeDown:
            	cmd = KeyCode.KEY_VOLUMEDOWN;
                break;

            case ChannelUp:
            	cmd = KeyCode.KEY_CHANNEL_UP;
                break;
            case ChannelDown:
            	cmd = KeyCode.KEY_CHANNEL_DOWN;
                break;
            case ChannelBack:
            case Back:
            	cmd = KeyCode.KEY_BACK;
            	break;
            case Up:
            	cmd = KeyCode.KEY_UP;
                break;
            case Down:
            	cmd = KeyCode.KEY_DOWN;
                break;
            case Left:
            	cmd = KeyCode.KEY_LEFT;
                break;
            case Right:
            	cmd = KeyCode.KEY_RIGHT;
                break;
            case OK:
            	cmd = KeyCode.KEY_OK;
                break;

            case PowerOff:
            case PowerOn:
            	cmd = KeyCode.KEY_POWER;
                break;

            case Home:
            	cmd = KeyCode.KEY_HOME;
                break;
            case Menu:
            	cmd = KeyCode.KEY_MENU;
                break;
            case Mute :
            	cmd = KeyCode.KEY_MUTE;
                break;
    
            case Play :
            	cmd = KeyCode.KEY_MEDIA_PLAY;
                break;
            case Pause:
            	cmd = KeyCode.KEY_PLAYPAUSE;
                break;
            case Stop :
            	cmd = KeyCode.KEY_STOP;
                break;
            case Rewind:
            	cmd = KeyCode.KEY_REWIND;
                break;
            case Forward :
            	cmd = KeyCode.KEY_FASTFORWARD;
                break;

        }
        return cmd;
    }
    
    /**
     * Order decides the result, because each pattern is tried with find, which matches anywhere in
     * the text, and the first hit ends the chain. For both channel and volume, digit forms are
     * tried before word forms. Later branches run only when neither word produced a match. Text
     * that no pattern claims becomes a Search carrying the whole utterance.
     */
    private static void patternMatch(String command, CommandData cmdData)
    {
        if (cmdData == null || command.length() == 0)
            return;
            
        // ChannelJump  in \d+ form
        Pattern pattern = Pattern.compile("channel\\s*(\\d+)\\s*");
        Matcher matcher = pattern.matcher(command);
        if (matcher.find())
        {
            String ChStr = matcher.group(1);
            if (ChStr != null) 
            {
                // A digit run beyond int range makes Integer.parseInt throw NumberFormatException,
                // which is not caught in this method.
                cmdData.value = Integer.parseInt(ChStr);
                cmdData.cmd = VoiceCommands.ChannelJump;
            }
        } 
        else 
        {
            // ChannelJump in natural language form or mixed mode
            pattern = Pattern.compile("channel\\s*(.+)\\s*");
            matcher = pattern.matcher(command);
            if (matcher.find())
            {
                String numString = matcher.group(1);
                // Channel words go only through DiscreteWordToNumber. "channel two five" yields
                // 25. "channel twenty" or "channel up now" yields -1 and cmd None, since every
                // word must be a single digit.
                String[] words = numString.split(" ");
                int number = DiscreteWordToNumber(words);
                if (number >= 0)    
                {
                    cmdData.value = number;
                    cmdData.cmd = VoiceCommands.ChannelJump;
                } 
                else 
                {
                   cmdData.cmd = VoiceCommands.None;
                }
            }
            else 
            {
                // VolumeJump in \d+ form
                pattern = Pattern.compile("volume\\s*(\\d+)\\s*");
                matcher = pattern.matcher(command);
                if (matcher.find())
                {
                    String ChStr = matcher.group(1);
                    if (ChStr != null)
                    {
                        cmdData.value = Integer.parseInt(ChStr);
                        cmdData.cmd = VoiceCommands.VolumeJump;
                    }
                }
                else
                {
                    // VolumeJump in Natural language form
                    pattern = Pattern.compile("volume\\s*(.*)\\s*");
                    matcher = pattern.matcher(command);
                    if (matcher.find())
                    {
                        String numString = matcher.group(1);
                        String[] words = numString.split(" ");
                        int number = DiscreteWordToNumber(words);
                        // Volume falls back to tens and scale words: "volume fifty" fails the
                        // digit-by-digit parse (50 exceeds 9), and NaturalWordToNumber returns 50.
                        // A bare "volume" matches with an empty group; split then gives one empty
                        // word, both parsers return -1, and cmd stays None.
                        if (number < 0)
                            number = NaturalWordToNumber(words);
                                if (number >= 0)    
                        {
                            cmdData.value = number;
                            cmdData.cmd = VoiceCommands.VolumeJump;
                        } else {
                                       cmdData.cmd = VoiceCommands.None;
                        }
                    }
                   else 
                   {
                       // Look for Application Launch commands
                       pattern = Pattern.compile("\\s*(launch|open|get|start|commence)\\s+(\\S+)\\s*");
                       matcher = pattern.matcher(command);
                       if (matcher.find())
                       {
                           String ChStr = matcher.group(2);
                           cmdData.cmd = VoiceCommands.Launch;
                           cmdData.dataList.add(ChStr);
                       }
                       else 
                       {
                           // google search
                           pattern = Pattern.compile("\\s*(google)\\s*(.*)\\s*");
                           matcher = pattern.matcher(command);
                           if (matcher.find())
                           {
                               cmdData.cmd = VoiceCommands.Launch;
                               cmdData.dataList.add(matcher.group(1));
                               cmdData.dataList.add(matcher.group(2));
                           }
                           else if (command.equals("facebook"))
                           {
                               cmdData.cmd = VoiceCommands.Launch;
                               cmdData.dataList.add(command);
                           }
                           // Looking for only numbers
                           else 
                           {
                               // Any digit run in otherwise unmatched text is taken as a channel
                               // number, so "play 5" becomes ChannelJump 5.
                               pattern = Pattern.compile("\\s*(\\d+)\\s*");
                               matcher = pattern.matcher(command);
                               if (matcher.find())
                               {
                                   String ChStr = matcher.group(1);
                                   cmdData.value = Integer.parseInt(ChStr);
                                   cmdData.cmd = VoiceCommands.ChannelJump;
                               }
                               else 
                               {
                                   // shift/switch/change to channel 50
                                   pattern = Pattern.compile("\\s*(change|switch|shift|go|jump)\\s*(to)?\\s*channel\\s*(\\d+)\\s*");
                                   matcher = pattern.matcher(command);
                                   if (matcher.find())
                                   {
                                       String ChStr = matcher.group(3);
                                       cmdData.value = Integer.parseInt(ChStr);
                                       cmdData.cmd = VoiceCommands.ChannelJump;
                                   }
                                   else 
                                   {
                                       // shift/switch/change to volume 50
                                       pattern = Pattern.compile("\\s*(change|switch|shift|go|jump)\\s*(to)?\\s*volume\\s*(\\d+)\\s*");
                                       matcher = pattern.matcher(command);
                                       if (matcher.find())
                                       {
                                           String ChStr = matcher.group(3);
                                           cmdData.value = Integer.parseInt(ChStr);
                                           cmdData.cmd = VoiceCommands.VolumeJump;
                                       }
                                       // No pattern found in the text .. pass it as a search text to  
                                       // Search Apps
                                       else 
                                       {
                                           cmdData.cmd = VoiceCommands.Search;
                                           cmdData.dataList.add(command);
                                       }
                                   }
                               }
                            }
                         }
                   }
                }
            }
        }
    }
    
    /*
     * Not implemented, always returns -1
     */
    public static int getCode(String command)
    {
    	command.toLowerCase(Locale.getDefault());
        
    	return -1;
        
    }
    
    /*
     * Returns the integral value of the input
     * @param : text format like "thousand"
     * @return : number
     */
    public static int getValue(String number)
    {
        // Matching is case-insensitive. NUMTO20 is checked first, so 0 to 20 come from there; then
        // come multiples of ten up to 90, then the five scale words. Null, empty or any other text
        // gives -1, and callers treat any negative result as "not a number word".
        int value = -1;
        if (number == null || number.length() == 0)
            return value;
            
        // "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", 
        // "nine", "ten", "eleven", "twelve", "thirteen", "fourteen", 
        // "fifteen", "sixteen", "seventeen", "eighteen", "nineteen", "twenty"
        for (int i = 0; i < NUMTO20.length; i++)
            if (number.equalsIgnoreCase(NUMTO20[i]))
                return i; 

        //("zero", "ten", "twenty", "thirty", "forty", "fifty", "sixty", 
         //"seventy", "eighty", "ninety")
        for (int i = 0; i < TYS.length; i++)        
        {
            if (number.equalsIgnoreCase(TYS[i]))
                return (10 * i);
        }
            
        if (number.equalsIgnoreCase(HUNDRED))
            return 100;
        if (number.equalsIgnoreCase(THOUSAND))
            return 1000;
        if (number.equalsIgnoreCase(MILLION))
            return 1000000;
        if (number.equalsIgnoreCase(LAKH))
            return 100000;
        if (number.equalsIgnoreCase(CRORE))
            return 10000000;
        return value;
    }

    /*
     * Check if the input is one of the significant multiplier or not
     * @param : Input value
     * @return : true or false
     */
    public static boolean isMultiplier (int value)
    {
    	// Only the five scale values from getValue count. Ten and twenty are plain values, so
    	// "twenty" is held as pending rather than used to multiply.
    	return ((value == 100)  || (value == 1000) ||
    			(value == 1000000) || (value == 100000) || (value == 10000000));
    }
    
    /*
     * Convers the string input into a number
     */
    public static int NaturalWordToNumber (String[] nlstr)
    {
        // A scale word multiplies only the single pending word, never the running total. For "two
        // hundred and five": 2 is pending, times 100 gives 200, "and" is skipped, 5 is pending,
        // and the result is 205. Other words, such as "please", are skipped; with no number
        // word at all the result is -1.
        int result = 0;
        int inter_res = 0;
        boolean isNumber = false;
        for (int i = 0; i <  nlstr.length; i++)
        {
            if (nlstr[i].equalsIgnoreCase(AND))
                continue;
            int crntVal = getValue(nlstr[i]);
            if (crntVal < 0)
                continue;
            isNumber = true;
            if (isMultiplier(crntVal))
            {
                // A scale word with nothing pending adds itself: "hundred" alone gives 100. "one
                // thousand two hundred" adds 1000, then 2 times 100, for a total of 1200.
                if (inter_res == 0)
                {
                    result += crntVal;
                }
                else
                {
                    result += (inter_res * crntVal);
                }
                inter_res = 0;
            }
            else if (inter_res == 0)
            {
                inter_res = crntVal;
            }
            else 
            {
                // Two plain words in a row are summed and flushed: "twenty five" gives 20 pending,
                // then 25 added. A following scale word then sees nothing pending, so "twenty five
                // hundred" gives 25 + 100 = 125.
                result += (crntVal + inter_res);
                inter_res = 0;
            }
        }
        // A trailing plain word is still pending when the loop ends and is added here. isNumber
        // separates a real zero ("zero" gives 0) from text with no number word (-1).
        return isNumber ? (result+inter_res) : -1;
    }

    
    /*
     * Convers the string input into a number
     */
    public static int DiscreteWordToNumber (String[] dws)
    {
        // Reads the words right to left with weights 1, 10, 100 and so on, so ["two","five"] gives
        // 5 + 20 = 25 and ["zero","seven"] gives 7. Any word outside zero to nine, including an
        // empty one, makes the whole result -1. An empty array gives 0.
        int result = 0;
        double power = 1.0;
        for (int i = dws.length-1; i >= 0; i--)
        {
            int crntVal = getValue(dws[i]);
            if ((crntVal > 9) || (crntVal < 0))
            {
            	result = -1;
                break;
            }
            // The compound assignment narrows the double sum back to int. Past int range, that
            // narrowing clamps to Integer.MAX_VALUE rather than wrapping.
            result += (crntVal * power);
            power *= 10;
        }
        return result;
    }
    
    
    /*
     * Check if the input is a valid command
     * @param : Input value
     * @return : true or false
     */
    public static boolean isValidCommand(String command)
    {
    	// Case-insensitive exact match against VStrings, with no trimming, so " up" or "up please"
    	// is not a command. A null argument matches nothing and gives false. SpeechGoogle uses
    	// this to choose among recognizer alternatives.
    	boolean ret = false;
        for (String crntCommand : VStrings)
        {
        	if(crntCommand.equalsIgnoreCase(command))
        	{
        		ret = true;
                break;
        	}
        }
        
        return ret;
    }
    
    /*
     * Check if the intent dataList contains a command
     * @param : intent
     * @return : true or false
     */
    public static boolean containsCommand(CommandData cmdData)
    {
    	// Only the first dataList entry is examined, after trimming and lowercasing, so "Volume
    	// 10" gives true. An empty list gives false.
    	boolean ret = false;
        if (cmdData.dataList.size() >=1)
        {
        	String data =cmdData.dataList.get(0);
        	data.replaceAll("\\s+","");
        	data = data.trim();
        	data = data.toLowerCase(Locale.US);
        	/*
        	 * Input spoken starting with the word channel or volume
        	 * is treated as a command
        	 */
        	if (data.startsWith("channel") || data.startsWith("volume"))
        	{
        		ret = true;
        	}
        }
                
        return ret;
    }

}
