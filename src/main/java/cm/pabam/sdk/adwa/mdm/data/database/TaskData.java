/*
 * Forwards task storage calls to the task DAO of the database obtained from a Context. Tasks enter
 * through insertTask and are read back as pending ones to execute or executed ones to upload. They
 * are then updated or deleted.
 */
package cm.pabam.sdk.adwa.mdm.data.database;

import android.content.Context;

import cm.pabam.sdk.adwa.mdm.data.database.entities.Task;
import cm.pabam.sdk.adwa.mdm.data.database.setup.AppDataBase;

import java.util.List;

public class TaskData {
    public AppDataBase dataBase;
    public TaskData(Context context){
        dataBase = AppDataBase.getAppDatabase(context);
    }

    /**
     * Builds a Task from the given strings. Any entity field not set here keeps its default value.
     */
    public void insertTask(String ackid, String content,String date,String pStatus,String rStatus,String rValue){
        Task tsk = new Task();
        tsk.taskContent =content;
        tsk.ackId = ackid;
        tsk.arriveDateTime = date;
        tsk.processStatus = pStatus;
        tsk.replied = rStatus;
        tsk.replyValue = rValue;
        dataBase.TaskDao().insertTask(tsk);
    }

    public void insertTask(Task tsk){
        dataBase.TaskDao().insertTask(tsk);
    }
    /**
     * Which tasks count as pending is decided by the DAO query, not here.
     */
    public List<Task> getTaskToExecute(){return dataBase.TaskDao().getTaskToProcess();}

    public List<Task> getTaskToUpload(){return dataBase.TaskDao().getExecutedTaskToUpload();}

    public void updateTask(Task task){dataBase.TaskDao().updateTasks(task);}
    public void updateTask(String taskId){}
    public void deleteTask(Task task){dataBase.TaskDao().deleteOneTask(task);}
    public void clearTasks(){
        dataBase.TaskDao().clearAllTasks();
    }
}
