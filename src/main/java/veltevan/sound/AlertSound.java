package veltevan.sound;

import jalterix.event.Event;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.media.CannotRealizeException;
import javax.media.Manager;
import javax.media.MediaLocator;
import javax.media.NoDataSourceException;
import javax.media.NoPlayerException;
import javax.media.Player;
import javax.media.protocol.DataSource;

import veltevan.MainFrame;

/**
 * In this class, the beep sounds will be generated when alert events occur.
 */
public class AlertSound implements SoundOptionFilter {

  /**
   * Holds the severity filter code; with the defaults, 7 passes every severity, 6 passes severity
   * above 1, 4 passes severity above 2, and any other value silences all alerts.
   */
  private int severityFilter; // meaning is defined in SoundOptionFilter
  /**
   * Bit mask of event types: 0x01 controller, 0x02 drive, 0x04 host, 0x08 LD/LV, 0x10 general
   * target.
   */
  private int typeFilter;


  /**
   * Only one player is kept; a new alert closes the previous one before starting.
   */
  private Player player;


  private URL url;

  MainFrame parent;

  /**
   * Constructor
   */
  public AlertSound(MainFrame parent) {
	this.parent = parent;  
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }


  void init() {
    // In dummy mode no filter is set and no events are listened to, so notify is never called.
    if (!parent.dummyMode) {

      defaultFilter();
      parent.getCurrentDevice().registerListenEvent(this);

    }
  }

  /**
   * Receiving multiple events one time,scan it one by one for generating the beep sound correspondingly (typs of event)
   */
  public void notify(List newEvt) {
  
	  Iterator i = newEvt.iterator();
	  while (i.hasNext()) {
		Event evt = (Event) i.next();
		// A result of 0 means the event was filtered out, by type or by severity, and no sound is
		// played.
		if (siftEvt(evt.toTableVector2()) != 0) {
		  switch (siftEvt(evt.toTableVector2())) {
			case 1: // controller
			  url = parent.desk.getUrl("SOUND_TYPE_CONTROLLER");
			  break;
			case 0x11: // drive
			  url = parent.desk.getUrl("SOUND_TYPE_DRIVE");
			  break;
			case 0x12: // host
			  url = parent.desk.getUrl("SOUND_TYPE_HOST");
			  break;
			case 0x21: // LD/Logical Volume
			  url = parent.desk.getUrl("SOUND_TYPE_LDLV");
			  break;
			case 0x3F: // general target
			 url = parent.desk.getUrl("SOUND_TYPE_GENERALTARGET");
		  }
		  // If the type had no matching case the previous url is reused.
		  createPlayer();
		}
	  }
  
  }

  /**
   * Returns the event type when both its type bit and its severity pass the filters, otherwise 0.
   * The vector must carry severity at index 1 and type at index 2 as integer text.
   */
  private int siftEvt(Vector evt) {
	int severity = Integer.parseInt(evt.elementAt(1).toString());
	int type = Integer.parseInt(evt.elementAt(2).toString());
	switch (type) {
	  case 1:
		if ((getTypeFilter() & 0x01) < 1)
		  type = 0;
		break;
	  case 0x11:
		if ((getTypeFilter() & 0x02) < 1)
		  type = 0;
		break;
	  case 0x12:
		if ((getTypeFilter() & 0x04) < 1)
		  type = 0;
		break;
	  case 0x21:
		if ((getTypeFilter() & 0x08) < 1)
		  type = 0;
		break;
	  case 0x3F:
		if ((getTypeFilter() & 0x10) < 1)
		  type = 0;
	}

	switch (getSeverityFilter()) {
	  case 4:
		if (severity > 2)
		  return type;
		return 0;
	  case 6:
		if (severity > 1)
		  return type;
		return 0;
	  case 7:
		return type;
	  default:
		return 0;
	}
  }

  /**
   * Created when beep sound has to be generated.
   */
  private void createPlayer() {
    try {
      player = setUpPlayer(url);
      player.start();

    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected Player setUpPlayer(URL url) throws IOException,
      NoPlayerException, CannotRealizeException, NoDataSourceException,
      FileNotFoundException {


    // A missing sound resource is reported as an exception, which createPlayer prints and then
    // skips playback.
    if (url == null)
      throw new FileNotFoundException("sound url is not existing ");


    // deallocate the older player to release the resource which
    // means this method can be only used when only one player is running
    removePreviousPlayer();
    MediaLocator ml = new MediaLocator(url);
    DataSource ds=null;
    // Sounds packed in a jar need a custom data source; other URLs use the standard media manager.
    if(url.getProtocol().equals("jar")){

    	ds=new JarEntryDataSource(ml);
    	}
    else ds=Manager.createDataSource(ml);
    Player p = Manager.createRealizedPlayer(ds);

    return p;
  }

  private void removePreviousPlayer() {
    if (player == null) {
      return;
    }
    // release the system resource
    player.close();
  }


  /**
   * Overrides SoundOptionFilter. This method is not needed in this class.
   */
  public void applySoundSetting() {
  }

  /**
   * Overrides SoundOptionFilter
   */
  public void defaultFilter() {
    // set default Severity
    severityFilter = 7;
    // All five type bits set, so every event type sounds.
    typeFilter = 0x0000001F;
  }

  /**
   * Overrides SoundOptionFilter
   */
  public int getTypeFilter() {

    return typeFilter;
  }

  /**
   * Overrides SoundOptionFilter
   */
  public int getSeverityFilter() {

    return severityFilter;
  }


  /**
   * Overrides SoundOptionFilter
   */
  public void setSeverityFilter(int s) {
    severityFilter = s;
  }

  public void setTypeFilter(int s) {
    typeFilter = s;
  }


}
